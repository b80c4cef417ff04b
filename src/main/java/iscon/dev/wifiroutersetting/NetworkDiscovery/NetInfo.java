package iscon.dev.wifiroutersetting.NetworkDiscovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Objects;

/**
 * The phone's Wi-Fi address, its prefix length and the interface that holds it.
 */
public class NetInfo {
    public String ip = "0.0.0.0";
    public int cidr = 24;
    public String intf = "wlan0";

    public NetInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        boolean maskKnown = dhcpInfo != null && dhcpInfo.netmask != 0;
        if (maskKnown) {
            cidr = Integer.bitCount(dhcpInfo.netmask);
        }
        // The interface holding the address gives its name, and its prefix when DHCP has no mask.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (address.getAddress().getHostAddress().equals(ip)) {
                        intf = ni.getName();
                        if (!maskKnown) {
                            cidr = address.getNetworkPrefixLength();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "192.168.1.10" gives 3232235786; an address that does not parse gives 0.
     */
    public static long getUnsignedLongFromIp(String ipAddress) {
        String[] parts = ipAddress.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        try {
            long value = 0;
            for (String part : parts) {
                value = (value << 8) | Integer.parseInt(part);
            }
            return value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getIpFromLongUnsigned(long ipAddress) {
        return ((ipAddress >> 24) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + (ipAddress & 0xff);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, cidr, intf);
    }
}
