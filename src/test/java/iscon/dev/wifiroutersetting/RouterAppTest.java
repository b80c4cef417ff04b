package iscon.dev.wifiroutersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.Fragments.GateWayFragment;
import iscon.dev.wifiroutersetting.NetworkDiscovery.ActivityDiscovery;
import iscon.dev.wifiroutersetting.Fragments.PasswordFragment;
import iscon.dev.wifiroutersetting.Fragments.RouterListFragment;
import iscon.dev.wifiroutersetting.tools.DHCPDialog;
import iscon.dev.wifiroutersetting.Loaders.RoutersListLoader;
import iscon.dev.wifiroutersetting.tools.InfoDialog;
import iscon.dev.wifiroutersetting.tools.RecyclingAdapter;
import iscon.dev.wifiroutersetting.tools.Router;
import iscon.dev.wifiroutersetting.tools.Utils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RouterAppTest extends AppTest {

    private static MainActivity openRouterApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Fragment> T tab(MainActivity activity, int position, Class<T> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void threeTabsAndTheMenuOpenTheDhcpDialog() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        MainActivity activity = openRouterApp();
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Routers", tabs.getTabAt(0).getText().toString());
        assertEquals("Password", tabs.getTabAt(2).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.refresh_btn_favorite));
        assertTrue(menu.performIdentifierAction(R.id.dhcp_details, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DHCPDialog);
    }

    @Test
    public void routerListLoadsAndFiltersByBrand() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        RouterListFragment list = tab(openRouterApp(), 0, RouterListFragment.class);
        RecyclerView recyclerView = list.getView().findViewById(R.id.recView);
        waitFor(() -> recyclerView.getAdapter().getItemCount() > 0);
        int all = recyclerView.getAdapter().getItemCount();
        assertTrue(all >= 30);
        SearchView search = list.getView().findViewById(R.id.searchViewRec);
        search.setQuery("netgear", false);
        assertEquals(4, recyclerView.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(row, 0);
        assertEquals("Netgear", text(row.itemView, R.id.brand));
        assertEquals("admin", text(row.itemView, R.id.default_userName));
        assertEquals("password", text(row.itemView, R.id.default_password));
        search.setQuery("", false);
        assertEquals(all, recyclerView.getAdapter().getItemCount());

        // An adapter given the loaded list: filtering leaves that list whole, and the filter
        // searches every router, not the rows shown before.
        ArrayList<Router> routers = new RoutersListLoader(context()).loadInBackground();
        RecyclingAdapter adapter = new RecyclingAdapter(routers);
        adapter.filter("netgear");
        assertEquals(4, adapter.getItemCount());
        assertEquals(all, routers.size());
        adapter.getFilter().filter("a");
        waitFor(() -> adapter.getItemCount() > 4);
        assertTrue(adapter.getItemCount() > 4);
    }

    @Test
    public void gatewayPageTriesEachAddressThenGivesUp() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        GateWayFragment gateway = tab(openRouterApp(), 1, GateWayFragment.class);
        WebView webView = gateway.getView().findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://192.168.1.1/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        String[] answered = new String[2];
        client.onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answered[0] = username;
                answered[1] = password;
            }
        }, "192.168.1.1", "router");
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("admin");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        ((android.support.v7.app.AlertDialog) login).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("admin", answered[0]);
        assertEquals("secret", answered[1]);

        TextView message = gateway.getView().findViewById(R.id.noWifiText);
        for (int i = 0; i < 12 && message.getVisibility() != View.VISIBLE; i++) {
            client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "failed", shadowOf(webView).getLastLoadedUrl());
        }
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith(context().getString(R.string.no_gateway_title)));
        assertEquals(View.GONE, webView.getVisibility());
        gateway.getView().findViewById(R.id.go_to_activity_discovery).performClick();
        assertNotNull(started(ActivityDiscovery.class.getName()));
    }

    @Test
    public void gatewayPageWithoutWifiSaysSo() throws Exception {
        wifi(null, null, null);
        GateWayFragment gateway = tab(openRouterApp(), 1, GateWayFragment.class);
        assertEquals(View.VISIBLE, gateway.getView().findViewById(R.id.noWifiText).getVisibility());
        assertEquals(View.GONE, gateway.getView().findViewById(R.id.webView).getVisibility());
    }

    private static void check(View root, int id, boolean checked) {
        ((CheckBox) root.findViewById(id)).setChecked(checked);
    }

    private static View passwordScreen(String length, String start, String end) throws Exception {
        View screen = tab(openRouterApp(), 2, PasswordFragment.class).getView();
        ((EditText) screen.findViewById(R.id.password_length)).setText(length);
        check(screen, R.id.numbersCheckBox, true);
        check(screen, R.id.lowerCaseCheckBox, true);
        check(screen, R.id.startWithCheckBox, true);
        check(screen, R.id.endsWithCheckBox, true);
        ((EditText) screen.findViewById(R.id.startWithEditText)).setText(start);
        ((EditText) screen.findViewById(R.id.endsWithEditText)).setText(end);
        screen.findViewById(R.id.generateButton).performClick();
        return screen;
    }

    @Test
    public void passwordsAreGeneratedAndCopied() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        View screen = passwordScreen("12", "ab", "yz");
        for (int id : new int[]{R.id.password1, R.id.password2, R.id.password3}) {
            assertTrue(text(screen, id), text(screen, id).matches("ab[0-9a-z]{8}yz"));
        }
        screen.findViewById(R.id.copyPassword_2).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(screen, R.id.password2), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        check(screen, R.id.numbersCheckBox, false);
        check(screen, R.id.lowerCaseCheckBox, false);
        screen.findViewById(R.id.generateButton).performClick();
        assertEquals(context().getString(R.string.pleaseSelectMsg), ShadowToast.getTextOfLatestToast());

        // Special characters alone: no letter or digit may appear.
        ((EditText) screen.findViewById(R.id.password_length)).setText("60");
        check(screen, R.id.specialCharactersCheckBox, true);
        screen.findViewById(R.id.generateButton).performClick();
        assertTrue(text(screen, R.id.password1), text(screen, R.id.password1).matches("ab[^a-z0-9]{56}yz"));
    }

    @Test
    public void passwordLengthRulesWhenAffixesDoNotFit() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        // 4 - 3 - 2 < 1, so 4 + 3 + 2 random characters go between the affixes.
        assertTrue(text(passwordScreen("4", "abc", "de"), R.id.password1).matches("abc[0-9a-z]{9}de"));
        // A length of 1 is refused with the toast, leaving only the affixes.
        assertEquals("abcde", text(passwordScreen("1", "abc", "de"), R.id.password1));
        assertEquals(context().getString(R.string.pleaseSelectMsg), ShadowToast.getTextOfLatestToast());
        // A length beyond the int range is refused the same way.
        assertEquals("abcde", text(passwordScreen("99999999999", "abc", "de"), R.id.password1));
    }

    @Test
    public void dhcpDialogShowsTheWifiDetails() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        DHCPDialog dialog = new DHCPDialog(openRouterApp());
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("192.168.1.10", text(root, R.id.deviceIPText));
        assertEquals("192.168.1.1", text(root, R.id.defaultGatwayText));
        assertEquals("8.8.8.8", text(root, R.id.dns1Text));
        assertEquals("8.8.4.4", text(root, R.id.dns2Text));
        assertEquals("255.255.255.0", text(root, R.id.subNetMaskText));
        assertEquals("2", text(root, R.id.leaseTime));
        assertEquals("192.168.1.1", text(root, R.id.serverAddress));

        wifi(null, null, null);
        DHCPDialog offline = new DHCPDialog(openRouterApp());
        offline.show();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.noWifiText).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.linearLayoutHoldingData).getVisibility());
    }

    @Test
    public void candidateAddressesComeInTheirOrder() throws Exception {
        wifi("10.0.5.23", "10.0.5.1", "255.255.255.0");
        String[] addresses = Utils.allTheAddresses(context());
        assertEquals(10, addresses.length);
        assertEquals("http://10.0.5.1/", addresses[0]);
        assertEquals("http://tplinkwifi.net", addresses[3]);
        assertEquals("http://192.168.0.1/", addresses[4]);
        assertEquals("http://192.168.1.254/", addresses[7]);
        assertEquals("http://10.0.5.1/", addresses[8]);
        assertEquals("http://10.0.5.254/", addresses[9]);

        wifi(null, null, null);
        addresses = Utils.allTheAddresses(context());
        assertEquals("null", addresses[0]);
        assertEquals("null", addresses[1]);
        assertEquals("http://null/", addresses[2]);
    }
}
