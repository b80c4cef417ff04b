package iscon.dev.wifiroutersetting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;


import catalog.CatalogServer;

import iscon.dev.wifiroutersetting.splash_data.global.Globals;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Runs the app in Robolectric with the catalog server stand-in on this machine, and does the
 * system's part: the Wi-Fi state and the sticky connectivity broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static CatalogServer catalog;

    @BeforeClass
    public static void startCatalog() throws Exception {
        catalog = new CatalogServer(0, Paths.get("stubs/catalog").toAbsolutePath());
        Globals.strURL = catalog.baseUrl();
        Globals.bannerLink = Globals.strURL + "images/";
        Globals.strBanner = Globals.strURL + "images/";
    }

    @AfterClass
    public static void stopCatalog() {
        catalog.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Dotted address as DhcpInfo holds it (first byte lowest). */
    protected static int address(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /**
     * Connected to Wi-Fi with the given own address, gateway and netmask, or offline for null.
     */
    protected static void wifi(String ip, String gateway, String netmask) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        if (ip == null) {
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(wm).setDhcpInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = address(ip);
            dhcp.gateway = address(gateway);
            dhcp.netmask = address(netmask);
            dhcp.dns1 = address("8.8.8.8");
            dhcp.dns2 = address("8.8.4.4");
            dhcp.serverAddress = address(gateway);
            dhcp.leaseDuration = 2 * 86400 + 3600;
            shadowOf(wm).setDhcpInfo(dhcp);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
            shadowOf(wm).setConnectionInfo(info);
        }
        context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The next activity the app started whose target or action is the given one, or null. */
    protected static Intent started(String componentOrAction) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
            if (name.equals(componentOrAction)) {
                return intent;
            }
        }
        return null;
    }

    /** Lets background work deliver on the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
