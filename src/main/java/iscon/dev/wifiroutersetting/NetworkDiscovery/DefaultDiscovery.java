package iscon.dev.wifiroutersetting.NetworkDiscovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Checks every address of the range in parallel and hands each host that answers to the screen.
 */
public class DefaultDiscovery extends AbstractDiscovery {
    private static final int THREADS = 16;
    private static final int TIMEOUT_MS = 500;
    private final WeakReference<ActivityDiscovery> activity;
    private final String gateway;

    public DefaultDiscovery(ActivityDiscovery discover) {
        activity = new WeakReference<>(discover);
        WifiManager wifiManager = (WifiManager) discover.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        gateway = dhcpInfo == null ? null : Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    @Override
    protected void onPreExecute() {
        ActivityDiscovery discover = activity.get();
        if (discover != null) {
            discover.setButtons(true);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        for (long i = start; i <= end; i++) {
            final String address = NetInfo.getIpFromLongUnsigned(i);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled()) {
                        check(address);
                    }
                }
            });
        }
        pool.shutdown();
        try {
            while (!pool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                if (isCancelled()) {
                    pool.shutdownNow();
                }
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
        }
        return null;
    }

    /**
     * A host counts when it answers or when the ARP table knows its MAC.
     */
    private void check(String address) {
        HostBean host = new HostBean();
        host.ipAddress = address;
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress.isReachable(TIMEOUT_MS) || answersTcp(inetAddress)) {
                host.isAlive = 1;
            }
            // Read after the probe, which is what puts a LAN host into the ARP table.
            host.hardwareAddress = hardwareAddress(address);
            if (host.isAlive == 1 || !host.hardwareAddress.equals("00:00:00:00:00:00")) {
                host.hostname = inetAddress.getCanonicalHostName();
                if (address.equals(gateway)) {
                    host.deviceType = HostBean.TYPE_GATEWAY;
                }
                publishProgress(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second try for a lost echo reply: an accepted or refused connection both mean the host
     * is there.
     */
    private static boolean answersTcp(InetAddress inetAddress) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(inetAddress, 80), TIMEOUT_MS);
            return true;
        } catch (ConnectException e) {
            return String.valueOf(e.getMessage()).contains("refused");
        } catch (Exception e) {
            return false;
        }
    }

    private static String hardwareAddress(String address) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length > 3 && columns[0].equals(address) && columns[3].matches("..(:..){5}")) {
                    return columns[3];
                }
            }
        } catch (Exception e) {
            // No readable ARP table: the MAC stays unknown.
        }
        return "00:00:00:00:00:00";
    }

    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        ActivityDiscovery discover = activity.get();
        if (discover != null && !isCancelled()) {
            discover.addHosts(hosts[0]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        finish();
    }

    @Override
    protected void onCancelled() {
        finish();
    }

    private void finish() {
        ActivityDiscovery discover = activity.get();
        if (discover != null) {
            discover.setButtons(false);
            discover.stopDiscovery();
        }
    }
}
