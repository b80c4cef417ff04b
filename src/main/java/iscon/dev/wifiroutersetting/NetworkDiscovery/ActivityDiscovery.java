/*
 * Screen that scans the subnet the device is on and lists the hosts found. setInfo, a hook of the
 * ActivityNet base class, derives the first and last host address from the network's IP and prefix
 * length; the discover button then starts a DefaultDiscovery over that range. Each host handed to
 * addHosts goes into the hosts list, while the adapter holds only null placeholders whose count
 * sizes the ListView, so the two must grow together. Tapping a row copies its name text, a long
 * tap copies its MAC text, and an interstitial ad is loaded on create and shown as soon as it
 * loads.
 */
package iscon.dev.wifiroutersetting.NetworkDiscovery;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import iscon.dev.wifiroutersetting.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ActivityDiscovery that discover devices on network to which user is connected
 */

public class ActivityDiscovery extends ActivityNet implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InterstitialAdListener {

    public static final int SCAN_PORT_RESULT = 1;
    private final String TAG = ActivityDiscovery.class.getSimpleName();
    private final long adInterval = 120000;
    private Button btn_discover;
    private ImageView ivBack;
    private TextView tvCount;
    private LayoutInflater layoutInflater;
    /**
     * Hash code of the last network handled by setInfo; 0 means none yet, and any change triggers
     * a new scan range.
     */
    private int currentNetwork = 0;
    /**
     * Running scan, or null when none runs; setInfo uses non-null to show the back arrow instead
     * of the discover button.
     */
    private AbstractDiscovery mDiscoveryTask = null;
    private HostsAdapter adapter;
    /**
     * Replaced with a new empty list by initList at each scan start; entry i is the host drawn in
     * adapter row i.
     */
    private List<HostBean> hosts = null;
    /**
     * The three range values are IPv4 addresses as unsigned 32-bit numbers held in longs, filled
     * by setInfo and passed to the scan task.
     */
    private long network_end = 0;
    private long network_ip = 0;
    private long network_start = 0;
    private NetInfo netInfo = null;
    private InterstitialAd interstitialAd;

    /**
     * Keeps a row's child views in the row's tag so a recycled row skips findViewById.
     */
    private static final class ViewHolder {
        ImageView logo;
        TextView name;
        TextView mac;
        TextView vendor;
    }

    /**
     * Its items are all null: only the item count matters, and getView reads the HostBean at the
     * same position from hosts.
     */
    private class HostsAdapter extends ArrayAdapter<Void> {
        public HostsAdapter(Context context) {
            super(context, R.layout.activity_discovery_row, R.id.list);
        }

        @Override
        @NonNull
        public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                v = layoutInflater.inflate(R.layout.activity_discovery_row, null);
                holder = new ViewHolder();
                holder.name = v.findViewById(R.id.list);
                holder.mac = v.findViewById(R.id.mac);
                holder.vendor = v.findViewById(R.id.vendor);
                holder.logo = v.findViewById(R.id.logo);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final HostBean host = hosts.get(position);

            // The gateway gets its own icon; other hosts show the "other device" icon when alive
            // or when they have a non-zero MAC, otherwise the "down" icon.
            holder.logo.setImageResource(host.deviceType == HostBean.TYPE_GATEWAY ? R.drawable.road_split : (host.isAlive == 1 || !host.hardwareAddress.equals("00:00:00:00:00:00")) ? R.drawable.ic_devices_other_black_24dp : R.drawable.computer_down);

            holder.name.setText(host.hostname != null && !host.hostname.equals(host.ipAddress) ? host.hostname + " ( " + host.ipAddress + " ) " : host.ipAddress);

            if (host.hardwareAddress.equals("00:00:00:00:00:00")) {
                // A recycled row must not keep the MAC and vendor of the host it showed before.
                holder.mac.setText("");
                holder.vendor.setText("");
                holder.mac.setVisibility(View.GONE);
            } else {
                holder.mac.setText(host.hardwareAddress);
                holder.vendor.setText(host.nicVendor != null ? host.nicVendor : getString(R.string.unknown_vendor));
                holder.mac.setVisibility(View.VISIBLE);
            }

            // Every row compares its host with this device's own Wi-Fi IP in dotted form; on a
            // match the row shows this device's MAC from its network interface, replacing whatever
            // was set above.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            String myIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            if (host.ipAddress.equals(myIp)) {
                holder.mac.setText(getWifiMacAddress(ActivityDiscovery.this));
                holder.mac.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }


    public ActivityDiscovery() {
        super();
    }

    /**
     * Copies whatever text the given view currently shows to the clipboard and echoes it in a
     * short toast.
     */
    private void copyToClipBoard(final TextView tv) {
        final ClipboardManager clipboard = (ClipboardManager) getApplicationContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("Copy host data", tv.getText().toString());
        clipboard.setPrimaryClip(clip);
        makeToast(getApplicationContext().getString(R.string.copiedToClipboard) + " : " + tv.getText().toString());
    }

    /*
     * Gets wlan physical address(mac)
     */
    private static String getWlanMacAddress(final Context context) {
        // Finds the interface named wlan0, ignoring case, and writes its hardware address as
        // colon-separated uppercase hex, e.g. bytes 0x0A, 0x1B give 0A:1B. A missing interface, a
        // null address or a SocketException each return the unknown-MAC string.
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    final byte[] mac = intf.getHardwareAddress();
                    if (mac == null)
                        return context.getString(R.string.unknown_mac_address);
                    final StringBuilder buf = new StringBuilder();
                    for (final byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    // Removes the colon the loop leaves after the last byte; an empty address
                    // array yields an empty string.
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);

                    return buf.toString();
                }
            }
        } catch (final SocketException e) {
            e.printStackTrace();
        }

        return context.getString(R.string.unknown_mac_address);
    }

    /**
     * Empties both the adapter and the hosts list together, so row positions and HostBean.position
     * restart at 0 for the new scan.
     */
    private void initList() {
        this.adapter.clear();
        this.hosts = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.discovey_activity);

        showFbFullAd();

        // The inflater and the adapter are created here, before the list can draw a row; until
        // addHosts adds items, the list shows the list_empty view.
        this.layoutInflater = LayoutInflater.from(context);
        this.btn_discover = findViewById(R.id.btn_discover);
        this.ivBack = findViewById(R.id.ivBack);
        this.tvCount = findViewById(R.id.tvCount);

        this.btn_discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscovery();
            }
        });

        this.netInfo = new NetInfo(this);

        this.adapter = new HostsAdapter(context);
        ListView output = findViewById(R.id.output);
        output.setAdapter(this.adapter);
        output.setItemsCanFocus(false);
        output.setOnItemClickListener(this);
        output.setOnItemLongClickListener(this);
        output.setEmptyView(findViewById(R.id.list_empty));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.netInfo != null) {
            this.netInfo = null;
        }
    }

    private void setButton(final Button btn, final int id, final boolean running) {
        if (running) {
            setButtonOff(btn, id);
        } else {
            setButtonOn(btn, id);
        }
    }

    private void setButtonOff(final Button btn, final int id) {
        btn.setClickable(false);
        btn.setEnabled(false);
        btn.setBackgroundResource(0);
        // Setting the background to 0 first drops the old drawable before the new one is applied.
        btn.setBackgroundResource(id);
    }

    private void setButtonOn(final Button btn, final int id) {
        btn.setClickable(true);
        btn.setEnabled(true);
        btn.setBackgroundResource(0);
        btn.setBackgroundResource(id);
    }

    /**
     * Disables the discover button with the disabled drawable while a scan runs, and re-enables it
     * with the router icon otherwise.
     */
    @Override
    protected void setButtons(final boolean running) {
        if (running) {
            setButtonOff(this.btn_discover, R.drawable.disabled);
        } else {
            setButtonOn(this.btn_discover, R.drawable.ic_router);
        }
    }

    @Override
    protected void setInfo() {
        TextView infoIp = findViewById(R.id.info_ip);
        TextView infoIn = findViewById(R.id.info_in);
        TextView infoMo = findViewById(R.id.info_mo);

        infoIp.setText(info_ip_str);
        infoIn.setText(info_in_str);
        infoMo.setText(info_mo_str);

        // With a scan in progress, the back arrow replaces the discover button, and here it only
        // cancels the scan without closing the screen.
        if (mDiscoveryTask != null) {
            ivBack.setVisibility(View.VISIBLE);
            this.btn_discover.setVisibility(View.GONE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTasks();
                }
            });
        }

        // The range is recomputed only when the network changes, and the cancel stops any scan
        // still running over the old range.
        if (currentNetwork != net.hashCode()) {
            currentNetwork = net.hashCode();
            cancelTasks();
            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);
            int shiftby = (32 - net.cidr);
            if (net.cidr < 31) {
                network_start = (network_ip >> shiftby << shiftby) + 1;
                network_end = (network_start | ((1 << shiftby) - 1)) - 1;
            } else {
                network_start = (network_ip >> shiftby << shiftby);
                network_end = (network_start | ((1 << shiftby) - 1));
            }
        }
    }

    /**
     * Creates a new scan task over the range last computed by setInfo, replaces the button with a
     * back arrow that both cancels the scan and closes the screen, then resets the list.
     */
    private void startDiscovery() {
        mDiscoveryTask = new DefaultDiscovery(this);

        mDiscoveryTask.setNetwork(network_ip, network_start, network_end);

        mDiscoveryTask.execute();
        this.btn_discover.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTasks();
                if (netInfo != null) {
                    netInfo = null;
                }
                finish();
            }
        });

        initList();
    }

    public void makeToast(final String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host's position is its index in hosts, the count label shows the new size, and the null
     * item keeps the adapter count equal to hosts.size() so the new row is drawn.
     */
    public void addHosts(final HostBean host) {
        host.position = this.hosts.size();
        this.hosts.add(host);
        this.tvCount.setText(this.hosts.size() + "");
        this.adapter.add(null);
    }

    /**
     * Requests cancellation, interrupting if needed, and drops the reference, so setInfo and later
     * calls see no scan running.
     */
    @Override
    protected void cancelTasks() {
        if (mDiscoveryTask != null) {
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }
    }

    /**
     * Same lookup and formatting as getWlanMacAddress, but by the interface name stored in
     * netInfo; without netInfo or that name it falls back to the wlan0 lookup.
     */
    public String getWifiMacAddress(final Context context) {
        if (this.netInfo == null || this.netInfo.intf == null)
            return getWlanMacAddress(context);
        final String str_intf = this.netInfo.intf;
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(str_intf)) {
                    final byte[] mac = intf.getHardwareAddress();
                    if (mac == null)
                        return context.getString(R.string.unknown_mac_address);
                    final StringBuilder buf = new StringBuilder();
                    for (final byte aMac : mac)
                        buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);

                    return buf.toString();
                }
            }
        } catch (final SocketException e) {
            e.printStackTrace();
        }

        return context.getString(R.string.unknown_mac_address);
    }

    /**
     * Clears the task reference and shows the discover button again with a fresh listener that
     * starts a new scan.
     */
    public void stopDiscovery() {
        this.mDiscoveryTask = null;
        this.btn_discover.setVisibility(View.VISIBLE);
        this.btn_discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscovery();
            }
        });
    }

    /**
     * Copies the row's name text, which is the hostname with IP or just the IP.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        TextView tv = v.findViewById(R.id.list);
        copyToClipBoard(tv);

    }

    /**
     * Copies the MAC view's text, which is empty for a host without a MAC; returning true marks
     * the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = view.findViewById(R.id.mac);
        copyToClipBoard(tv);

        return true;
    }

    /**
     * Cancels any running scan so it does not continue after the screen is left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.netInfo != null) {
            this.netInfo = null;
        }
        cancelTasks();

    }

    /**
     * Loads an interstitial for the ad id in resources, with this activity receiving the
     * callbacks, so onAdLoaded can show it.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.inter_fb));
        // Set the adListener
        interstitialAd.setAdListener(this);

        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Ad failures are only logged; the screen works without the ad.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("tk", ":*****" + adError.getErrorMessage());
    }

    /**
     * Shows the interstitial as soon as loading completes, after checking again that it is loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded())
                return;

            interstitialAd.show();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
