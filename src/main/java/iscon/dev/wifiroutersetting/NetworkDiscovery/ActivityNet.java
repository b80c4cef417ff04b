package iscon.dev.wifiroutersetting.NetworkDiscovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen that follows the network: while shown, each connectivity change refreshes net and
 * the three info strings, then calls setInfo().
 */
public abstract class ActivityNet extends AppCompatActivity {
    protected Context context;
    protected NetInfo net = null;
    protected String info_ip_str = "";
    protected String info_in_str = "";
    protected String info_mo_str = "";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            net = new NetInfo(ActivityNet.this);
            info_ip_str = net.ip + "/" + net.cidr;
            info_in_str = net.intf;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            info_mo_str = active == null || !active.isConnected() ? "Not connected"
                    : active.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile data";
            setInfo();
        }
    };

    protected abstract void setInfo();

    protected abstract void setButtons(boolean running);

    protected abstract void cancelTasks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
}
