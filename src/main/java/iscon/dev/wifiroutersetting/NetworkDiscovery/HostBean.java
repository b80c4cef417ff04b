package iscon.dev.wifiroutersetting.NetworkDiscovery;

/**
 * One host found on the network.
 */
public class HostBean {
    public static final int TYPE_GATEWAY = 0;
    public static final int TYPE_COMPUTER = 1;

    public int deviceType = TYPE_COMPUTER;
    public int isAlive = 0;
    public int position = 0;
    public String ipAddress = null;
    public String hostname = null;
    public String hardwareAddress = "00:00:00:00:00:00";
    public String nicVendor = null;
}
