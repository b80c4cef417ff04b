/*
 * Runs the start screen: a banner slider plus buttons that open the app's main feature, share a
 * banner image, rate the app, open the publisher's store page or open a privacy web page. Banners
 * arrive through setNetworkdetail as on the exit screen. Online, it shows Globals.bannerAppList at
 * once and asks BannerListParser for fresh data, which returns through OnAppListBannerReceived;
 * offline, it parses the "banner_json" preference. Both paths end in SetSlider, which builds the
 * pager and starts a self-repeating Runnable on a Handler. The stopSliding flag and
 * removeCallbacks are used together to cancel a pending step before a new one is posted. Back
 * restarts SplashActivity in a cleared task.
 */
package iscon.dev.wifiroutersetting.splash_data.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;
import iscon.dev.wifiroutersetting.splash_data.parser.BannerListParser;
import iscon.dev.wifiroutersetting.splash_data.receiver.NetworkChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BannerListParser.BannerListener {
    /**
     * Delay in milliseconds between automatic slide changes; after a touch is released, the first
     * step waits 5000 ms instead.
     */
    static final int duration = 3000;
    private static final int REQUEST_CAMERA = 103;
    private static final int PICK_IMAGE_REQUEST = 102;
    private static final int MY_REQUEST_CODE_GALLERY = 101;
    private static final int MY_REQUEST_CODE_CAMERA = 104;
    LinearLayout llmore, llshare, llMycreation,llrate,llprivacy;
    ImageView ivstart;
    private ViewPager viewPager;
    private CircleIndicator circlePageIndicator;
    private String imagepath;
    private Handler handler;
    private boolean stopSliding;
    private Runnable animateViewPager;
    private String userChoosenTask;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private BannerListParser objBannerListParser;
    SlidePagerAdapter pagerAdapter;
    String manufacturer = Build.MANUFACTURER;
    String samsungName = "SAMSUNG";
    String lgeName = "LGE";
    final CharSequence[] items = {"Take Photo", "Choose from Library",
            "Cancel"};
    private InterstitialAd mInterstitialAd;
    /**
     * Does nothing for a null or empty list, so any slider already shown stays. Otherwise it
     * installs a new adapter and indicator, cancels a step left from an earlier call, and then
     * builds a new Handler and Runnable through runnable(size). The order matters because
     * runnable() replaces both fields, and an old step left on the queue would keep an extra step
     * running alongside the new loop.
     */
    private void SetSlider(final ArrayList<AppList> lstBannerMaster) {
        if (lstBannerMaster != null && lstBannerMaster.size() != 0) {
            circlePageIndicator.setVisibility(View.VISIBLE);

            pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
            pagerAdapter.addAll(lstBannerMaster);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setPageTransformer(true, new DepthPageTransformer());

            viewPager.setAnimation(AnimationUtils.makeInAnimation(this, false));

            circlePageIndicator.setViewPager(viewPager);
            // Cancelling only matters when sliding was running; stopSliding is cleared afterwards
            // either way, so the new loop always starts unpaused.
            if (handler != null && !stopSliding) {
                stopSliding = true;
                handler.removeCallbacks(animateViewPager);
            }
            stopSliding = false;
            runnable(lstBannerMaster.size());
            handler.postDelayed(animateViewPager, duration);

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from taking over the drag, so horizontal swipes reach the
                    // pager.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Dragging pauses auto-advance, and returning false below still lets
                            // the ViewPager handle the swipe itself. A cancelled gesture changes
                            // nothing, so sliding stays paused until a later release or SetSlider
                            // call.
                            if (handler != null && !stopSliding) {
                                stopSliding = true;
                                handler.removeCallbacks(animateViewPager);
                            }

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            stopSliding = false;
                            // calls when touch release on ViewPager; a step still pending from
                            // before the touch is dropped, so only one loop runs
                            handler.removeCallbacks(animateViewPager);
                            handler.postDelayed(animateViewPager, 5000);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Opens Globals.accountLink, which ExitActivity.showMoreApps can set from the cached "ac_link"
     * value; if no app can handle the link, a toast is shown.
     */
    private void moreapp() {
        Uri uri = Uri.parse(Globals.accountLink);
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the banner path is requested; the answer arrives in OnAppListBannerReceived.
     */
    private void requestAppList(){
        objBannerListParser.SelectBanner(this,"app_link/iscon_banner/");
    }

    /**
     * Writes the banner bitmap to image.png in the external cache, or the internal one when there
     * is no external storage, replacing any earlier copy, then shares it through the app's
     * FileProvider with the store link. PNG is lossless, so the quality value 100 has no effect.
     */
    private void share(){
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.banner);
        File file = new File((getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir())+"/"+"image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed write is rethrown as an unchecked exception, so the share sheet is never
            // opened with a missing or partial file.
            throw new RuntimeException(e);
        }


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        String message=getResources().getString(R.string.app_name)+" Create By :";
        message += "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, message);
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException. The read-grant flag lets the chosen app open the
        // content URI.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(share, "Share Image using"));
    }
    /**
     * Null becomes an empty list so Globals.bannerAppList stays non-null. SetSlider ignores an
     * empty list, so an empty reply leaves the current slider showing.
     */
    @Override
    public void OnAppListBannerReceived(ArrayList<AppList> lstBannerMaster) {
        Globals.bannerAppList = (lstBannerMaster == null) ? new ArrayList<AppList>() : lstBannerMaster;
        SetSlider(Globals.bannerAppList);
    }

    /**
     * Builds a new Handler and step Runnable without posting the first step; callers do that. Each
     * step moves one page forward and wraps from size - 1 back to 0, so with 3 banners the pages
     * run 0, 1, 2, 0. The step re-posts itself after duration only while stopSliding is false, so
     * setting the flag ends the loop at the next step. The size is fixed when the Runnable is
     * built.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (viewPager.getCurrentItem() == size - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, duration);
                }
            }
        };
    }

    /**
     * Offline path, as on the exit screen but for "banner_json" and with no link fields. No cached
     * text leaves the slider untouched, and a missing "data" array is only logged. An empty array
     * stores an empty global list, which SetSlider then ignores.
     */
    private void showMoreApps() {
        String responseDataBanner = Globals.getPrefString(MainActivity.this, "banner_json");
        ArrayList<AppList> lstBannerMaster = null;

        if (!TextUtils.isEmpty(responseDataBanner)) {
            JSONObject jsonObjectMoreApps = null;
            try {
                jsonObjectMoreApps = new JSONObject(responseDataBanner);


                JSONArray jsonArrayMoreApps = jsonObjectMoreApps.getJSONArray("data");

                if (jsonArrayMoreApps.length() != 0) {
                    Globals.bannerAppList = objBannerListParser.SetAppListPropertiesFromJSONArray(jsonArrayMoreApps);
                    lstBannerMaster = Globals.bannerAppList;
                } else {
                    Globals.bannerAppList = new ArrayList<>();
                    lstBannerMaster = Globals.bannerAppList;
                }

                SetSlider(lstBannerMaster);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same store launch as ExitActivity.gotoStore, with only ActivityNotFoundException caught.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Results, including the one for MY_REQUEST_CODE_GALLERY from the start button, are only
     * passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called. NEW_TASK together with CLEAR_TASK removes this activity along with the
     * rest of the task, leaving SplashActivity as the only one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The start button opens iscon.dev.wifiroutersetting.MainActivity, a different class with the
     * same simple name. The privacy button needs both a connection and a non-null
     * Globals.privacyPolicy, and shows the no-internet toast when either is missing.
     */
    @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivstart:
                    startActivityForResult(new Intent(MainActivity.this,iscon.dev.wifiroutersetting.MainActivity.class),MY_REQUEST_CODE_GALLERY);


                    break;
                case R.id.ll_share:
                    share();
                    break;
                case R.id.ll_rate:
                    gotoStore();
                    break;
                case R.id.ll_more:
                    if (Globals.CheckNet(this)) {
                        moreapp();
                    } else {
                        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.llMycreation:
                    if (Globals.CheckNet(this)&&Globals.privacyPolicy!=null) {
                        Intent i =new Intent(MainActivity.this, WebActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }

    /**
     * The storage permission is requested only when it is not granted and no rationale is due,
     * which holds on the first request and after "don't ask again"; after a plain denial nothing
     * is requested. The answer, with request code 1, is only passed to super. Clicks on the five
     * views bound here all go to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        if (ContextCompat.checkSelfPermission(MainActivity.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{READ_EXTERNAL_STORAGE}, 1);
            }
        }

        objBannerListParser =new BannerListParser();
        viewPager = findViewById(R.id.viewPager);
        circlePageIndicator = findViewById(R.id.circlePageIndicator);

        ivstart = findViewById(R.id.ivstart);
        llmore = findViewById(R.id.ll_more);
        llshare = findViewById(R.id.ll_share);
        llMycreation = findViewById(R.id.llMycreation);
        llrate=findViewById(R.id.ll_rate);

        ivstart.setOnClickListener(this);
        llMycreation.setOnClickListener(this);
        llmore.setOnClickListener(this);
        llshare.setOnClickListener(this);
        llrate.setOnClickListener(this);

    }

    /**
     * Pausing stops the slider and removes its pending step. onResume does not restart it, so
     * auto-advance returns only on a touch release or the next SetSlider call. The receiver
     * registered in onResume is removed here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null && animateViewPager != null) {
            stopSliding = true;
            handler.removeCallbacks(animateViewPager);
        }
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A fresh receiver is created on each resume and matched by the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    /**
     * Not called within this activity; the receiver built in onResume is given this activity. When
     * online, cached banners are shown at once while the request runs.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(MainActivity.this)) {
            if (Globals.bannerAppList.size()>0){
                SetSlider(Globals.bannerAppList);
            }
            requestAppList();
        } else {
            showMoreApps();
        }
    }

    /**
     * Feeds the pager one SliderFragment per banner. FragmentStatePagerAdapter may destroy
     * off-screen fragments and call getItem again, so each fragment takes its banner from its
     * arguments.
     */
    public class SlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<AppList> lstBannerMaster;

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the caller's list object itself, not a copy. getCount needs this to be called
         * first, which SetSlider does before setAdapter.
         */
        public void addAll(List<AppList> lstBannerMaster) {
            this.lstBannerMaster = lstBannerMaster;

        }

        @Override
        public int getCount() {
            return this.lstBannerMaster.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SliderFragment.createInstance(this.lstBannerMaster.get(position));
        }
    }

    /**
     * position is the page's offset from the centre, measured in page widths. Pages at or left of
     * centre slide normally. A page entering from the right cancels the slide so it stays in place
     * while fading and shrinking toward MIN_SCALE.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the page has alpha 0.5, a translation of minus half the width
                // and a scale of 0.75 + 0.25 × 0.5 = 0.875; at 1 it is fully faded at scale 0.75.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
