/*
 * Shows a full-screen ad picked from a shared static list. A loader instance built with a Context
 * registers itself in publisherInterstitial, and loadPubAd checks the network, the listener and
 * the showing state before shuffling the list and passing the first entry to loadDetails.
 * loadDetails copies that entry's text into static fields and starts two Glide bitmap loads. Each
 * finished piece calls setLoaded, which reports onPubAdLoad once all five values are present.
 * showPubAds then starts this class as an activity, and the instance the system builds reads the
 * same static fields in onCreate, then clears them and notifies the loader's listener when
 * destroyed.
 */
package iscon.dev.wifiroutersetting.splash_data.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import iscon.dev.wifiroutersetting.R;

public class PublisherInterstitial extends AppCompatActivity {
    /**
     * Shared source of ads; loadPubAd shuffles it in place, so its order changes on every load.
     */
    public static ArrayList<PubAdsList> pubAdsList = new ArrayList<>();
    /**
     * Static so the activity instance the system creates can read what the loader instance
     * fetched.
     */
    private static Bitmap adsBannerBitmap, adsIconBitmap;
    private static String adsAppName = "", adsDescription = "", adsAppUrl = "";
    /**
     * isAdLoad is set once every ad part is present; isShow is set when the activity is launched
     * and blocks further loads until clear runs.
     */
    private static boolean isAdLoad, isShow;
    /**
     * The last loader built with a Context; onDestroy reaches the listener through it.
     */
    private static PublisherInterstitial publisherInterstitial;
    private CountDownTimer countDownTimer;
    private TextView txtAdsPolicy, txtAdsAppName, txtAdsDescription;
    private ImageView ivAdsIcon, ivAdsBanner, ivAdsClose, ivAdsInfo;
    /**
     * True when onCreate picked layout 1, which adds a random size suffix to the app name.
     */
    private boolean adType = false;
    private OnPubAdListener objOnPubAdListener;
    private Context context;
    /**
     * True while the info button has the policy text shown; the timer hides the text only if this
     * is still set.
     */
    private boolean isPolicy;

    /**
     * Used by the system when showPubAds starts the activity; leaves context and listener null,
     * and showPubAds does nothing on such an instance.
     */
    public PublisherInterstitial() {
    }

    /**
     * Each new loader replaces the static instance and wipes any previously loaded ad.
     */
    public PublisherInterstitial(Context context) {
        this.context = context;
        publisherInterstitial = this;
        clear();
    }

    /**
     * Resets all shared ad state, including isShow, so a new loadPubAd can proceed; called on
     * close, back, destroy and load failure.
     */
    private static void clear() {
        adsAppName = "";
        adsDescription = "";
        adsAppUrl = "";
        adsBannerBitmap = null;
        adsIconBitmap = null;
        isShow = false;
        isAdLoad = false;
    }

    /**
     * Clears first so a partly loaded ad never counts as loaded, then reports the reason.
     */
    private void adLoadFailed(String str) {
        clear();
        if (objOnPubAdListener != null) {
            objOnPubAdListener.onPubAdFailedToLoad(str);
        }
    }

    /**
     * The bitmap loads only start here, so if they have not arrived yet the setLoaded call at the
     * end returns early and the Glide callbacks complete the load later.
     */
    private void loadDetails(PubAdsList pubAdsList) {
        try {
            saveBanner(pubAdsList.getAdsBanner());
            saveIcon(pubAdsList.getAdsAppImage());
            adsAppName = pubAdsList.getAdsAppName();
            adsDescription = " " + pubAdsList.getAdsDescription();
            adsAppUrl = pubAdsList.getAdsAppUrl();
            setLoaded();
        } catch (Exception e1) {
            adLoadFailed("" + e1.getMessage());
        }
    }

    /**
     * With a null context nothing is requested, so the banner stays null and the ad never becomes
     * loaded.
     */
    private void saveBanner(String str) {
        if (context != null) {
            // Untyped Glide target: onResourceReady casts the result to Bitmap and hands it to
            // setBitmap.
            Glide.with(context).load(str).asBitmap().into(new SimpleTarget() {
                public void setBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                    adsBannerBitmap = resource;
                    setLoaded();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Failure of either image clears everything, including parts already fetched.
                    adLoadFailed("Can't load ad123 try again");
                }

                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    setBitmap((Bitmap) resource, glideAnimation);
                }
            });
        }
    }

    /**
     * Same flow as saveBanner but fills adsIconBitmap.
     */
    private void saveIcon(String str) {
        if (context != null) {
            Glide.with(context).load(str).asBitmap().into(new SimpleTarget() {
                public void setBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                    adsIconBitmap = resource;
                    setLoaded();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    adLoadFailed("Can't load ad1 try again");
                }

                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    setBitmap((Bitmap) resource, glideAnimation);
                }
            });
        }
    }

    /**
     * Completes the load at most once: all three strings must be non-empty and both bitmaps
     * non-null. For example, if the banner arrives first the icon is still null and it returns;
     * when the icon arrives the check passes, isAdLoad becomes true and onPubAdLoad fires. Later
     * calls do nothing while isAdLoad stays true.
     */
    private void setLoaded() {
        if (!isAdLoad) {
            Log.e("error", this + " " + adsAppName + " " + adsDescription + " " + adsAppUrl + " " + adsBannerBitmap + " " + adsIconBitmap);
            if (adsAppName.equalsIgnoreCase("") || adsDescription.equalsIgnoreCase("") || adsAppUrl.equalsIgnoreCase("") || adsBannerBitmap == null || adsIconBitmap == null) {
                isAdLoad = false;
                return;
            }
            isAdLoad = true;
            if (objOnPubAdListener != null) {
                objOnPubAdListener.onPubAdLoad();
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; context must be non-null.
     */
    public Boolean CheckNet(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connect.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isAdLoaded() {
        return isAdLoad;
    }

    /**
     * Each guard that stops the load marks it not loaded and only logs, without calling the
     * listener; from the list check on, each outcome ends in loadDetails or adLoadFailed.
     */
    public void loadPubAd() {
        if (CheckNet(context)) {
            if (objOnPubAdListener != null) {
                // A load while the ad is on screen would overwrite the fields it shows.
                if (!isShow) {
                    if (pubAdsList != null && pubAdsList.size() > 0) {
                        // Random pick: with three entries, each has the same chance of ending up
                        // at index 0.
                        Collections.shuffle(pubAdsList);
                        try {
                            if (pubAdsList.get(0) != null) {
                                loadDetails(pubAdsList.get(0));
                                return;
                            } else {
                                adLoadFailed("No Ads Found");
                            }
                        } catch (Exception e1) {
                            adLoadFailed("" + e1.getMessage());
                        }
                    } else if (pubAdsList == null || pubAdsList.size() <= 0) {
                        adLoadFailed("No Ads Found");
                    }
                    return;
                } else {
                    isAdLoad = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad123.");
                }
            } else {
                isAdLoad = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            }
        } else {
            isAdLoad = false;
            Log.v("PubAdInterstitial", "Check your internet connection.");
        }
    }

    @Override
    public void onBackPressed() {
        // Static state is cleared before the activity closes so the next load is not blocked by
        // isShow.
        clear();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Even numbers from 0 to 99 pick layout 1, so each layout is chosen half the time.
        if (new Random().nextInt(100) % 2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            adType = true;
        } else {
            setContentView(R.layout.publisher_interstitial2);
            adType = false;
            ((TextView) findViewById(R.id.txtAdsCount)).setText("(" + (new Random().nextInt(500001) + 500000) + ")");
            // Another even-or-odd draw picks the four- or five-star image.
            if (new Random().nextInt(100) % 2 == 0) {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_4);
            } else {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_5);
            }
        }
        // Both layouts must contain these ids; txtAdsCount and ivAdsStar are looked up only for
        // layout 2.
        ivAdsIcon = findViewById(R.id.ivAdsIcon);
        ivAdsBanner = findViewById(R.id.ivAdsBanner);
        ivAdsClose = findViewById(R.id.ivAdsClose);
        ivAdsInfo = findViewById(R.id.ivAdsInfo);
        txtAdsPolicy = findViewById(R.id.txtAdsPolicy);
        txtAdsAppName = findViewById(R.id.txtAdsAppName);
        txtAdsDescription = findViewById(R.id.txtAdsDescription);
        if (adType) {
            // nextInt(100) followed by the literal 0K gives 0K to 990K; for example 42 shows as
            // (420K).
            txtAdsAppName.setText(adsAppName + " (" + (new Random().nextInt(100)) + "0K)");
        } else {
            txtAdsAppName.setText(adsAppName);
        }
        txtAdsDescription.setText(adsDescription);
        // Bitmaps come from the loader through static fields; if clear ran before this, they are
        // null and the views stay empty.
        ivAdsBanner.setImageBitmap(adsBannerBitmap);
        ivAdsIcon.setImageBitmap(adsIconBitmap);
        // One-shot two-second timer; ticks are ignored and only the finish hides the policy text.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Skips hiding if the user already closed the text with the info button.
                if (isPolicy) {
                    isPolicy = false;
                    txtAdsPolicy.setVisibility(View.GONE);
                }
            }
        };
        // Toggles the policy text; showing it restarts the timer, and hiding it cancels the timer
        // so a pending finish cannot act.
        ivAdsInfo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (txtAdsPolicy.getVisibility() == View.VISIBLE) {
                    isPolicy = false;
                    txtAdsPolicy.setVisibility(View.GONE);
                    countDownTimer.cancel();
                } else {
                    txtAdsPolicy.setVisibility(View.VISIBLE);
                    isPolicy = true;
                    countDownTimer.start();
                }
            }
        });
        txtAdsPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/")));
            }
        });
        // Clearing before finish lets loadPubAd run again; onDestroy clears once more.
        ivAdsClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clear();
                finish();
            }
        });
        findViewById(R.id.txtAdsInstall).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opening an unparseable or unhandled url throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(PublisherInterstitial.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here lets the loader accept a new loadPubAd once the ad screen is gone. The
        // system built this instance, so the listener is the one set on the loader.
        clear();
        if (publisherInterstitial != null && publisherInterstitial.objOnPubAdListener != null) {
            publisherInterstitial.objOnPubAdListener.onPubAdClosed();
        }
    }

    /**
     * Must be set before loadPubAd, which otherwise only logs and returns.
     */
    public void setPubAdListener(OnPubAdListener onPubAdListener) {
        objOnPubAdListener = onPubAdListener;
    }

    /**
     * Marks the ad as showing right after the launch request, so loadPubAd refuses from then until
     * clear runs on close, back or destroy.
     */
    public void showPubAds() {
        if (context != null) {
            Intent intent = new Intent(context, PublisherInterstitial.class);
            context.startActivity(intent);
            isShow = true;
        }
    }

    /**
     * Base class with empty callbacks; subclasses override what they need, and the default close
     * handler clears the shared ad state.
     */
    public static class OnPubAdListener {
        public void onPubAdLoad() {
        }

        public void onPubAdFailedToLoad(String str) {
        }

        public void onPubAdClosed() {
            clear();
        }
    }
}
