package iscon.dev.wifiroutersetting.splash_data.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

import java.util.ArrayList;

/**
 * Catalog server addresses, the lists and links it sent, and the app's preference helpers.
 */
public class Globals {
    /**
     * Base address of the app-catalog server. The system property "catalog.url" sets it; by
     * default it is the catalog server on this machine.
     */
    public static String strURL = System.getProperty("catalog.url", "http://localhost:8642/");
    public static String APP_ID = "iscon.dev.wifiroutersetting";
    /**
     * Image base addresses on the same server: push banners and slider banners, and ad banners.
     */
    public static String bannerLink = strURL + "images/";
    public static String strBanner = strURL + "images/";
    public static String accountLink = "";
    public static String privacyPolicy = null;
    public static ArrayList<AppList> bannerAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static boolean isRate = false;

    private static final String PREFS = "iscon_prefs";

    /**
     * True only when an active network exists and reports connected.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connect == null ? null : connect.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
