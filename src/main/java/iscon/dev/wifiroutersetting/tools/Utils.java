package iscon.dev.wifiroutersetting.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

public class Utils {
	/**
	 * This is a regex because String.split takes a pattern, and a bare "." would match every
	 * character.
	 */
	private static final String DOT = "\\.";
	private static final String ADDRESS_START = "http://";
	private static final String ADDRESS_END = "/";
	private static final String IP_END_254 = "254";
	private static final String IP_END_1 = "1";
	private static final String NULL_VALUE = "null";
	private static final String LOG_MSG = "fucknUtils";
	private static String[] estimated_ip_array;
	private static WifiManager wifiManager;
	private static DhcpInfo dhcpInfo;

	public Utils(Context c) {
	}

	/**
	 * Slot order: 0 is the DHCP gateway, 1 the DHCP server, 2 the route-table gateway, 3 a fixed
	 * hostname, 4 to 7 fixed private addresses, and 8 and 9 the .1 and .254 estimates. A missing
	 * source leaves the literal "null" in its slot.
	 */
	public static String[] allTheAddresses(Context context) {
		String estimation_1;
		String estimation_2;
		String[] estimated_ip_array = estimatedGateways(context);
		if (estimated_ip_array != null) {
			estimation_1 = ADDRESS_START + estimated_ip_array[0] + ADDRESS_END;
			estimation_2 = ADDRESS_START + estimated_ip_array[1] + ADDRESS_END;
		}else{
			estimation_1 = NULL_VALUE;
			estimation_2 = NULL_VALUE;
		}

		String serverAddress;
		String gateWay;
		String[] values = getAllTheData(context);
		if (values != null) {
			gateWay = ADDRESS_START + values[2] + ADDRESS_END;
			serverAddress = ADDRESS_START + values[6] + ADDRESS_END;
		}else{
			gateWay = NULL_VALUE;
			serverAddress = NULL_VALUE;
		}

		String commandIP = ADDRESS_START + getDataByCommand(context) + ADDRESS_END;
		String gatWayEntered = "http://tplinkwifi.net";
		String router1 = "http://192.168.0.1/";
		String router2 = "http://192.168.0.254/";
		String router3 = "http://192.168.1.1/";
		String router4 = "http://192.168.1.254/";


		String[] allTheGateways = new String[10];
		allTheGateways[0] = gateWay;
		allTheGateways[1] = serverAddress;
		allTheGateways[2] = commandIP;
		allTheGateways[3] = gatWayEntered;
		allTheGateways[4] = router1;
		allTheGateways[5] = router2;
		allTheGateways[6] = router3;
		allTheGateways[7] = router4;
		allTheGateways[8] = estimation_1;
		allTheGateways[9] = estimation_2;

		return allTheGateways;


	}

	// Guesses the gateway as x.y.z.1 and x.y.z.254 from the device's own IP
	private static String[] estimatedGateways(Context c) {

		String ip;
		String[] ipParts;
		String gateWaySlash1;
		String gateWaySlash254;
		String[] values = getAllTheData(c);

		if (values != null) {
			ip = values[3];
			
			if (estimated_ip_array != null) {
				estimated_ip_array = null;
			}
			// Each call assigns a new array, so an array returned by an earlier call is not
			// overwritten.
			estimated_ip_array = new String [2];
			try {
				ipParts = ip.split(DOT);
				gateWaySlash1 = ipParts[0] + "." + ipParts[1] + "." + ipParts[2] + "."+IP_END_1;
				gateWaySlash254 = ipParts[0] + "." + ipParts[1] + "." + ipParts[2] + "."+IP_END_254;
				estimated_ip_array[0] = gateWaySlash1;
				estimated_ip_array[1] = gateWaySlash254;
			} catch (Exception e) {
				estimated_ip_array[0] = NULL_VALUE;
				estimated_ip_array[1] = NULL_VALUE;
			}

			

		}
        // When getAllTheData returns null, this returns whatever an earlier call left in the
        // static field, or null if there was no earlier call.
        return estimated_ip_array;

	}

	/**
	 * Joins every output line with "\n". On any exception it returns what was read so far,
	 * possibly an empty string. The process and its streams are released either way.
	 */
	private static String executeInShell() {
		StringBuilder commandResult = new StringBuilder();
		Process process = null;
		String s = "";
		BufferedReader reader;
		try {
			process = Runtime.getRuntime().exec("ip route show");
			process.waitFor();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((s = reader.readLine()) != null) {
				commandResult.append(s);
				commandResult.append("\n");
			}
		} catch (Exception e) {
			e.getCause();
		} finally {
			if (process != null)
				process.destroy();
		}
		return commandResult.toString();
	}

	public static int generateRandomInt() {
		Random rand = new Random();
		return rand.nextInt(2);
	}

	// Order: dns1, dns2, gateway, ip, lease (days), netmask, server address
	static String[] getAllTheData(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String dns1;
		String dns2;
		String gateWay;
		String ip;
		String leaseDuration;
		String subNetMask;
		String serverAddress;

		if (wifiManager != null)
			dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null) {
			return null;
		} else {
			dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
			dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
			gateWay = Formatter.formatIpAddress(dhcpInfo.gateway);
			ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
			// Integer division by 86400 seconds gives whole days, so 259200 gives "3" and 7200
			// gives "0".
			leaseDuration = String.valueOf(dhcpInfo.leaseDuration / (60 * 60 * 24));
			subNetMask = Formatter.formatIpAddress(dhcpInfo.netmask);
			serverAddress = Formatter.formatIpAddress(dhcpInfo.serverAddress);

			String[] values = new String[7];
			values[0] = dns1;
			values[1] = dns2;
			values[2] = gateWay;
			values[3] = ip;
			values[4] = leaseDuration;
			values[5] = subNetMask;
			values[6] = serverAddress;

			return values;
		}

	}

	// Third token of the first "ip route show" line, i.e. the default route's gateway
	private static String getDataByCommand(Context c) {
		String output;
		String[] outputLines;

		if (isThereWifi(c)) {
			output = executeInShell();
			outputLines = output.split("\n");

			String[] firstLineTokens = outputLines[0].split(" ");

			if (firstLineTokens.length > 2) {
				return firstLineTokens[2];
			}
			return NULL_VALUE;
		}
		return NULL_VALUE;
	}

	private static String getServerAddress(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null)
			dhcpInfo = wifiManager.getDhcpInfo();
		return ADDRESS_START + Formatter.formatIpAddress(dhcpInfo.serverAddress) + ADDRESS_END;
	}

	private static boolean isThereWifi(Context c) {
		boolean wifiState = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null;
		if (connectivityManager != null)
			netInfo = connectivityManager.getActiveNetworkInfo();
		// No connectivity service or no active network gives false, as does any network that is
		// not of type Wi-Fi.
		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			wifiState = true;
		}
		return wifiState;
	}

}
