package iscon.dev.wifiroutersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.splash_data.activity.ExitActivity;
import iscon.dev.wifiroutersetting.splash_data.activity.SplashActivity;
import iscon.dev.wifiroutersetting.splash_data.activity.WebActivity;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;
import iscon.dev.wifiroutersetting.splash_data.parser.AppListJSONParser;
import iscon.dev.wifiroutersetting.splash_data.parser.BannerListParser;
import iscon.dev.wifiroutersetting.splash_data.pubads.PubAdsList;
import iscon.dev.wifiroutersetting.splash_data.pubads.PubAdsListJSONParser;
import iscon.dev.wifiroutersetting.splash_data.pubads.PublisherInterstitial;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashScreensTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void splashListArrivesAndLeadsOn() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        SplashActivity splash = open(SplashActivity.class);
        GridView grid = splash.findViewById(R.id.gvAppList);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 4);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Speed Test", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertTrue(Globals.getPrefString(splash, "splash_json").contains("Compass"));

        row.findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.example.speedtest", started(Intent.ACTION_VIEW).getDataString());
        splash.findViewById(R.id.txtStart).performClick();
        assertNotNull(started(iscon.dev.wifiroutersetting.splash_data.activity.MainActivity.class.getName()));

        splash.onBackPressed();
        Intent exit = started(ExitActivity.class.getName());
        assertNotNull(exit);
        shadowOf(splash).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashListOfflineComesFromTheStoredJson() throws Exception {
        Globals.setPrefString(context(), "splash_json", "{\"data\":[{\"application_name\":\"Stored\","
                + "\"application_link\":\"market://details?id=a.b\",\"icon_link\":\"x.png\"}]}");
        wifi(null, null, null);
        GridView grid = open(SplashActivity.class).findViewById(R.id.gvAppList);
        assertEquals(1, grid.getCount());
    }

    @Test
    public void landingSlidesBannersAndOffersItsButtons() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        Globals.privacyPolicy = null;
        Activity landing = open(iscon.dev.wifiroutersetting.splash_data.activity.MainActivity.class);
        ViewPager pager = landing.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, Globals.bannerAppList.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        // A tap that reaches the pager moves the next slide to 5 s on, with no second loop.
        View.OnTouchListener touch = shadowOf(pager).getOnTouchListener();
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, pager.getCurrentItem());

        landing.findViewById(R.id.ivstart).performClick();
        assertNotNull(started(MainActivity.class.getName()));
        // As on a device for an app targeting Android 7 or later, a file: URI handed on is fatal.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        landing.findViewById(R.id.ll_share).performClick();
        Intent shared = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(context().getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM)));
        landing.findViewById(R.id.ll_rate).performClick();
        assertEquals("market://details?id=iscon.dev.wifiroutersetting", started(Intent.ACTION_VIEW).getDataString());
        Globals.accountLink = "market://search?q=pub:Router%20Tools";
        landing.findViewById(R.id.ll_more).performClick();
        assertEquals(Globals.accountLink, started(Intent.ACTION_VIEW).getDataString());

        landing.findViewById(R.id.llMycreation).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        Globals.privacyPolicy = catalog.baseUrl() + "privacy.html";
        landing.findViewById(R.id.llMycreation).performClick();
        assertNotNull(started(WebActivity.class.getName()));
        landing.onBackPressed();
        assertNotNull(started(SplashActivity.class.getName()));

        // A banner whose link no app opens is answered with a toast.
        shadowOf(landing.getApplication()).checkActivities(true);
        pager.findViewById(R.id.ivGalleryImage).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageLoadsTheLink() {
        Globals.privacyPolicy = catalog.baseUrl() + "privacy.html";
        WebActivity page = open(WebActivity.class);
        assertEquals(Globals.privacyPolicy, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exitGridFillsAndYesReturnsOk() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        Globals.isRate = true;
        ExitActivity exit = open(ExitActivity.class);
        GridView grid = exit.findViewById(R.id.rvAppList);
        waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
        assertEquals(3, grid.getCount());
        exit.findViewById(R.id.txtYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitOfflineRestoresGridAndLinks() throws Exception {
        Globals.isRate = true;
        Globals.setPrefString(context(), "exit_json", "{\"privacy_link\":\"http://localhost/p.html\",\"ac_link\":\"market://x\","
                + "\"data\":[{\"application_name\":\"A\",\"application_link\":\"market://a\",\"icon_link\":\"a.png\"}]}");
        wifi(null, null, null);
        ExitActivity exit = open(ExitActivity.class);
        assertEquals(1, ((GridView) exit.findViewById(R.id.rvAppList)).getCount());
        assertEquals("http://localhost/p.html", Globals.privacyPolicy);
        assertEquals("market://x", Globals.accountLink);
        exit.findViewById(R.id.txtNo).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
    }

    @Test
    public void rateDialogShowsOnceAndRemembersFiveStars() throws Exception {
        wifi(null, null, null);
        Globals.isRate = false;
        open(ExitActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtRate5Star).performClick();
        assertTrue(Globals.getPrefBoolean(context(), "isRate"));
        assertEquals("market://details?id=iscon.dev.wifiroutersetting", started(Intent.ACTION_VIEW).getDataString());
        assertTrue(!dialog.isShowing());
        Globals.isRate = false;
        ShadowDialog.reset();
        open(ExitActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void houseAdIsLoadedAndShownAtStart() throws Exception {
        wifi("192.168.1.10", "192.168.1.1", "255.255.255.0");
        PublisherInterstitial.pubAdsList = new ArrayList<>();
        open(SplashActivity.class);
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = started(PublisherInterstitial.class.getName())) != null);
        assertEquals(2, PublisherInterstitial.pubAdsList.size());
        ActivityController<PublisherInterstitial> screen = Robolectric.buildActivity(PublisherInterstitial.class, shown[0]).setup();
        PublisherInterstitial ad = screen.get();
        String name = ((TextView) ad.findViewById(R.id.txtAdsAppName)).getText().toString();
        assertTrue(name, name.startsWith("Flashlight") || name.startsWith("Compass"));

        ad.findViewById(R.id.txtAdsInstall).performClick();
        assertTrue(started(Intent.ACTION_VIEW).getDataString().startsWith("market://details?id=com.example."));
        ad.findViewById(R.id.ivAdsInfo).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.txtAdsPolicy).getVisibility());
        // The listener set on the loader hears of the close, though the system built the screen.
        boolean[] closed = new boolean[1];
        new PublisherInterstitial(context()).setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdClosed() {
                closed[0] = true;
            }
        });
        ad.findViewById(R.id.ivAdsClose).performClick();
        assertTrue(ad.isFinishing());
        screen.destroy();
        assertTrue(closed[0]);
    }

    @Test
    public void parsersRejectIncompleteEntriesAndFailedAnswers() throws Exception {
        JSONArray missingIcon = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"market://a\"}]");
        assertNull(new AppListJSONParser().SetAppListPropertiesFromJSONArray(missingIcon));
        assertNull(new BannerListParser().SetAppListPropertiesFromJSONArray(missingIcon));
        assertNull(new PubAdsListJSONParser().SetAppListPropertiesFromJSONArray(missingIcon));
        ArrayList<AppList> banners = new BannerListParser().SetAppListPropertiesFromJSONArray(
                new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"l\",\"banner\":\"b.png\"}]"));
        assertEquals("b.png", banners.get(0).getAppImage());
        ArrayList<PubAdsList> ads = new PubAdsListJSONParser().SetAppListPropertiesFromJSONArray(new JSONArray(
                "[{\"application_name\":\"A\",\"application_link\":\"l\",\"icon_link\":\"i\",\"banner\":\"b.png\",\"desc\":\"d\"}]"));
        assertEquals(Globals.strBanner + "b.png", ads.get(0).getAdsBanner());

        // A reply with status false is stored, then reported as null like a failed request.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":false,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String catalogUrl = Globals.strURL;
        Globals.strURL = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
        AdsListener listener = new AdsListener();
        new PubAdsListJSONParser().SelectAdsAllApps(listener, "app_link/iscon_ads/");
        waitFor(() -> listener.called);
        Globals.strURL = catalogUrl;
        refusing.stop(0);
        assertTrue(listener.called);
        assertNull(listener.ads);
        assertTrue(Globals.getPrefString(context(), PubAdsListJSONParser.ADS_JSON).contains("false"));
    }

    private static class AdsListener extends ContextWrapper implements PubAdsListJSONParser.PubAdsListListener {
        volatile boolean called;
        ArrayList<PubAdsList> ads;

        AdsListener() {
            super(context());
        }

        @Override
        public void OnPubAdsListReceived(ArrayList<PubAdsList> listAppList) {
            ads = listAppList;
            called = true;
        }
    }
}
