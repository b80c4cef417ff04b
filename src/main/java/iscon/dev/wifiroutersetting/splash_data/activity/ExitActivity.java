/*
 * Shows an exit screen with a grid of promoted apps, a rate link, Yes/No buttons and, on first
 * open, a rate dialog. setNetworkdetail fills the grid. When online it first shows any list
 * already held in Globals.exitAppList, then asks AppListJSONParser for the exit list, which comes
 * back through OnAppListReceived. When offline it parses the JSON cached under the "exit_json"
 * preference. Yes finishes with RESULT_OK, No finishes with no result set, and the back key does
 * nothing. The network receiver is registered in onResume and unregistered in onPause, so the two
 * calls must stay paired.
 */
package iscon.dev.wifiroutersetting.splash_data.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.adapter.ExitAppListAdapter;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;
import iscon.dev.wifiroutersetting.splash_data.parser.AppListJSONParser;
import iscon.dev.wifiroutersetting.splash_data.receiver.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private LinearLayout llRateUs;

    private TextView txtNo;
    private TextView txtYes;

    private ExitAppListAdapter objAppListAdapter;
    private GridView rvApplist;
    private GridLayoutManager gridLayoutManager;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Builds a full-screen dialog that cannot be cancelled, so only its two buttons close it.
     * Globals.isRate is set as soon as the dialog is shown, and onCreate skips the dialog while
     * that flag holds. The saved "isRate" preference blocks it for good, but it is written only
     * when the five-star button is tapped.
     */
    private void ShowRateDialog(final Context context) {
        Globals.isRate = true;
        final Dialog rateDialog = new Dialog(context, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_us_dailog);
        rateDialog.setCancelable(false);
        Typeface typeface =Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");
        TextView txtRate5Star = rateDialog.findViewById(R.id.txtRate5Star);
        TextView txtDislike = rateDialog.findViewById(R.id.txtDislike);
        TextView txtAppName = rateDialog.findViewById(R.id.txtAppName);
        TextView txtRate1=rateDialog.findViewById(R.id.txtRate1);
        TextView txtRate2=rateDialog.findViewById(R.id.txtRate2);
        txtAppName.setText("Like "+getString(R.string.app_name));
        txtRate1.setTypeface(typeface);
        txtRate2.setTypeface(typeface);
        txtAppName.setTypeface(typeface);
        txtRate5Star.setTypeface(typeface);
        txtDislike.setTypeface(typeface);
        txtRate5Star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is saved before the store launch is tried, so even a failed
                // launch stops the dialog from coming back. Any exception from the launch shows a
                // toast, and the finally block closes the dialog in both cases.
                Globals.setPrefBoolean(ExitActivity.this, "isRate", true);
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(gotoMarket);
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    rateDialog.dismiss();
                }
            }
        });
        txtDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }


    /**
     * Routes the three clickable views to this activity's onClick and starts the shimmer effect on
     * the placeholder container.
     */
    private void bindView(){
        rvApplist=findViewById(R.id.rvAppList);
        txtYes=findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtNo=findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        llRateUs=findViewById(R.id.llRateUs);
        llRateUs.setOnClickListener(this);
        ShimmerFrameLayout container =findViewById(R.id.shimmer_view_container);
        container.startShimmerAnimation();
    }

    /**
     * Picks the server path by flag and passes the same flag on; OnAppListReceived acts only when
     * it comes back true.
     */
    private void requestAppList(boolean isExit){
        if(isExit){
            objAppListJSONParser.SelectAllApps(ExitActivity.this,"app_link/iscon_exit/",isExit);
        }else{
            objAppListJSONParser.SelectAllApps(ExitActivity.this,"app_link/iscon_splash/",isExit);
        }
    }

    /**
     * Makes the grid visible and gives it a new adapter over the list passed in; an empty list
     * gives a visible but empty grid.
     */
    private void setRecyclerView(ArrayList<AppList> lstAppMaster){
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new ExitAppListAdapter(this, lstAppMaster);
        rvApplist.setAdapter(objAppListAdapter);
    }

    /**
     * Offline path: if nothing is cached under "exit_json", the grid is left as it is. Non-empty
     * "ac_link" and "privacy_link" values overwrite the global links. optString yields an empty
     * string for a missing key, so the isEmpty check is what keeps earlier values. A missing
     * "data" array throws JSONException, which is only logged; the grid stays unchanged, though
     * the links may already be updated.
     */
    private void showMoreApps(){
        String responseDataExitMore = Globals.getPrefString(ExitActivity.this, "exit_json");
        ArrayList<AppList> lstAppMaster=null;

        if (!TextUtils.isEmpty(responseDataExitMore)) {
            JSONObject jsonObjectMoreApps = null;
            try {
                jsonObjectMoreApps = new JSONObject(responseDataExitMore);

                if (jsonObjectMoreApps.optString("ac_link") != null && !TextUtils.isEmpty(jsonObjectMoreApps.optString("ac_link"))) {
                    Globals.accountLink = jsonObjectMoreApps.optString("ac_link");

                }
                 if (jsonObjectMoreApps.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObjectMoreApps.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObjectMoreApps.optString("privacy_link");

                }

                JSONArray jsonArrayMoreApps = jsonObjectMoreApps.getJSONArray("data");

                // An empty "data" array stores and shows an empty list instead of keeping the old
                // global list.
                if (jsonArrayMoreApps.length() != 0) {
                    Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArrayMoreApps);
                    lstAppMaster = Globals.exitAppList;
                } else {
                    Globals.exitAppList = new ArrayList<>();
                    lstAppMaster = Globals.exitAppList;
                }

                setRecyclerView(lstAppMaster);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback from AppListJSONParser. A null list is replaced by an empty one, so
     * Globals.exitAppList is non-null after this call. Replies for the splash list (isExit false)
     * are ignored.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppMaster, boolean isExit) {
        if(isExit){
            Globals.exitAppList = (lstAppMaster == null) ? new ArrayList<AppList>() : lstAppMaster;
            setRecyclerView(Globals.exitAppList);
        }
    }

    /**
     * Opens this app's store page through the market scheme; only ActivityNotFoundException is
     * caught, and it is shown as a toast.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The body is empty and super is not called, so back never closes this screen and the user has
     * to choose Yes or No.
     */
    @Override
    public void onBackPressed()
    {}


    @Override
    public void onClick(View view) {
        // Yes reports RESULT_OK to the caller before finishing; No finishes with the default
        // RESULT_CANCELED.
        if(view.getId()==R.id.txtYes){
            setResult(RESULT_OK);
            finish();
        } else if(view.getId()==R.id.txtNo){
            finish();
        } else  if( view.getId()==R.id.llRateUs){
            gotoStore();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        objAppListJSONParser=new AppListJSONParser();
        bindView();


        gridLayoutManager= new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        // The in-memory flag is checked first and the stored preference second, so the dialog
        // appears only when neither is true.
        if (!Globals.isRate) {
            if (!Globals.getPrefBoolean(ExitActivity.this, "isRate")) {
                ShowRateDialog(ExitActivity.this);
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume, and the one from before was removed in
        // onPause. Register and unregister both use this field, so the last registered instance is
        // the one removed.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Not called within this activity; the receiver built in onResume is given this activity. When
     * online, a cached list is shown at once so the grid is not blank while the request runs, and
     * OnAppListReceived later swaps in the answer.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(ExitActivity.this)) {
            if (Globals.exitAppList.size()>0){
                setRecyclerView(Globals.exitAppList);
            }
            requestAppList(true);
        } else {
            showMoreApps();
        }
    }

}
