package iscon.dev.wifiroutersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.NetworkDiscovery.ActivityDiscovery;
import iscon.dev.wifiroutersetting.NetworkDiscovery.NetInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoveryTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the screen on the given loopback network and runs one scan to its end. */
    private static ActivityDiscovery scan(String ip, String gateway, String netmask) throws Exception {
        wifi(ip, gateway, netmask);
        ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        View button = discovery.findViewById(R.id.btn_discover);
        button.performClick();
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        return discovery;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void discoverListsTheHostsThatAnswer() throws Exception {
        ActivityDiscovery discovery = scan("127.0.0.1", "127.0.0.2", "255.255.255.252");
        assertEquals("127.0.0.1/30", text(discovery.getWindow().getDecorView(), R.id.info_ip));
        assertEquals("lo", text(discovery.getWindow().getDecorView(), R.id.info_in));
        assertEquals("WiFi", text(discovery.getWindow().getDecorView(), R.id.info_mo));
        assertEquals("2", text(discovery.getWindow().getDecorView(), R.id.tvCount));

        ListView list = discovery.findViewById(R.id.output);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.list).contains("127.0.0."));
        list.performItemClick(row, 0, 0);
        assertEquals(text(row, R.id.list), clipboard());
        View own = list.getAdapter().getView(text(row, R.id.list).contains("127.0.0.1") ? 0 : 1, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, own, 0, 0);
        assertFalse(text(own, R.id.mac).isEmpty());
        assertEquals(text(own, R.id.mac), clipboard());
        // The own row, recycled for the other host, which has no MAC, keeps none of its MAC text.
        View recycled = list.getAdapter().getView(text(row, R.id.list).contains("127.0.0.1") ? 1 : 0, own, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.mac).getVisibility());
        assertEquals("", text(recycled, R.id.mac));

        View button = discovery.findViewById(R.id.btn_discover);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        discovery.onBackPressed();
        assertTrue(discovery.isFinishing());
    }

    @Test
    public void scanRangeFollowsThePrefixLength() throws Exception {
        assertEquals("254", text(scan("127.0.3.9", "127.0.3.1", "255.255.255.0").getWindow().getDecorView(), R.id.tvCount));
        assertEquals("2", text(scan("127.0.3.9", "127.0.3.1", "255.255.255.254").getWindow().getDecorView(), R.id.tvCount));
        assertEquals("1", text(scan("127.0.3.9", "127.0.3.1", "255.255.255.255").getWindow().getDecorView(), R.id.tvCount));
    }

    @Test
    public void addressesBecomeUnsignedNumbers() {
        assertEquals(3232235786L, NetInfo.getUnsignedLongFromIp("192.168.1.10"));
        assertEquals(4294967295L, NetInfo.getUnsignedLongFromIp("255.255.255.255"));
        assertEquals(0, NetInfo.getUnsignedLongFromIp("not an address"));
    }
}
