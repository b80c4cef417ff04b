/*
 * Fetches a JSON app list from the server, caches the raw reply and two links, and hands parsed
 * AppList entries back to the caller. SelectAllApps builds the URL and sends one GET through its
 * own Volley queue. SetAppListPropertiesFromJSONArray turns the reply's "data" array into entries.
 * Server errors, parse failures and exceptions while setting up the request are reported as a null
 * list. The context passed in must implement AppListListener, because it is cast to that interface
 * to receive the result.
 */
package iscon.dev.wifiroutersetting.splash_data.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
    AppListListener objAppListListener;

    /**
     * Receives the result. isExit echoes the flag given to SelectAllApps, so one listener can tell
     * the exit request from the splash request.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> listAppList, boolean isExit);
    }

    public void SelectAllApps(final Context context, String strApi, final boolean isExit) {
        try {
            // A new request queue is created on every call and stopped once it has answered.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // The URL is the base address, then the API path, a slash and the app id. For strApi
            // "list" it becomes Globals.strURL + "list/" + Globals.APP_ID.
            String strURL = Globals.strURL + strApi + "/" + Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {
                                    // isExit chooses the preference key, so exit and splash
                                    // replies are cached separately and one never overwrites the
                                    // other.
                                    if (isExit) {
                                        Globals.setPrefString(context, "exit_json", response.toString());
                                    } else {
                                        Globals.setPrefString(context, "splash_json", response.toString());
                                    }
                                    // These reads come after the raw reply is saved. A reply
                                    // missing "privacy_link" or "ac_link" is therefore still
                                    // cached, but control then jumps to the catch and the listener
                                    // gets null. If only "ac_link" is missing, privacyPolicy has
                                    // already been updated.
                                    Globals.privacyPolicy = response.getString("privacy_link");
                                    Globals.accountLink = response.getString("ac_link");
                                    JSONArray objAppListArray = response.getJSONArray("data");
                                    if (objAppListArray != null) {
                                        objAppListListener = (AppListListener) context;
                                        // If any entry fails to parse, the helper returns null.
                                        // The listener therefore gets either the full list or
                                        // null, never a partial one.
                                        objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(objAppListArray), isExit);
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            Log.e("Error", "Error: " + error.getMessage());
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null, isExit);
                        }
                    }
            );
            requestQueue.add(jsonObjReq);
        } catch (Exception ex) {
            ex.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }

    /**
     * Builds one AppList per array element from "application_name", "application_link" and
     * "icon_link". An empty array gives an empty list. Any missing key or non-object element makes
     * the whole result null.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray objJSONArray) {

        ArrayList<AppList> arrListAppList = new ArrayList<AppList>();
        try {

            for (int i = 0; i < objJSONArray.length(); i++) {
                AppList objAppList = new AppList();
                objAppList.setAppName(objJSONArray.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(objJSONArray.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(objJSONArray.getJSONObject(i).getString("icon_link"));
                arrListAppList.add(objAppList);
            }
        } catch (Exception ex) {
            return null;
        }
        return arrListAppList;
    }
}
