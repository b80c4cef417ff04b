package iscon.dev.wifiroutersetting.splash_data.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.onesignal.OneSignal;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.adapter.SplashAppListAdapter;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;
import iscon.dev.wifiroutersetting.splash_data.parser.AppListJSONParser;
import iscon.dev.wifiroutersetting.splash_data.pubads.PubAdsList;
import iscon.dev.wifiroutersetting.splash_data.pubads.PubAdsListJSONParser;
import iscon.dev.wifiroutersetting.splash_data.pubads.PublisherInterstitial;
import iscon.dev.wifiroutersetting.splash_data.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: a grid of listed apps, a start button to the landing screen, and a house ad.
 * Back asks the exit screen first.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener,
        AppListJSONParser.AppListListener, PubAdsListJSONParser.PubAdsListListener {
    private static final int EXIT_REQUEST = 201;
    private GridView gvAppList;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    private PublisherInterstitial publisherInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        OneSignal.startInit(this).init();
        objAppListJSONParser = new AppListJSONParser();
        gvAppList = findViewById(R.id.gvAppList);
        findViewById(R.id.txtStart).setOnClickListener(this);
        if (Globals.CheckNet(this)) {
            new PubAdsListJSONParser().SelectAdsAllApps(this, "app_link/iscon_ads/");
        }
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    /**
     * A null list, from a failed fetch or parse, shows an empty grid.
     */
    private void setGridView(ArrayList<AppList> lstAppMaster) {
        gvAppList.setAdapter(new SplashAppListAdapter(this, lstAppMaster == null ? new ArrayList<AppList>() : lstAppMaster));
    }

    /**
     * Offline fallback that rebuilds the grid from the JSON stored under "splash_json".
     */
    private void showMoreApps() {
        String responseDataSplash = Globals.getPrefString(SplashActivity.this, "splash_json");
        if (!TextUtils.isEmpty(responseDataSplash)) {
            try {
                setGridView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(
                        new JSONObject(responseDataSplash).getJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppMaster, boolean isExit) {
        if (!isExit) {
            setGridView(lstAppMaster);
        }
    }

    /**
     * Loads one ad of the list and shows it once its images have arrived.
     */
    @Override
    public void OnPubAdsListReceived(ArrayList<PubAdsList> listAppList) {
        if (listAppList != null) {
            PublisherInterstitial.pubAdsList = listAppList;
            publisherInterstitial = new PublisherInterstitial(this);
            publisherInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
                @Override
                public void onPubAdLoad() {
                    publisherInterstitial.showPubAds();
                }
            });
            publisherInterstitial.loadPubAd();
        }
    }

    public void setNetworkdetail() {
        if (Globals.CheckNet(SplashActivity.this)) {
            objAppListJSONParser.SelectAllApps(SplashActivity.this, "app_link/iscon_splash/", false);
        } else {
            showMoreApps();
        }
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(SplashActivity.this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
}
