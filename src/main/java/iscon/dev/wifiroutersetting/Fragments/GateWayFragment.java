/*
 * Shows a router or gateway admin page in an embedded WebView by trying a list of candidate
 * addresses in turn. onCreate starts a loader, and its string array result reaches onLoadFinished,
 * which loads the first address. Each load failure reported to the nested WebViewClient moves on
 * to the next address until the tenth one fails, and then a help message replaces the page. The
 * WiFi state is checked when the view is built and kept in connectivityCheck, which later decides
 * whether the info popup appears on the first load. Router HTTP authentication requests are
 * answered through a login dialog, and the toolbar refresh detaches and reattaches the fragment so
 * its view is rebuilt.
 */
package iscon.dev.wifiroutersetting.Fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import iscon.dev.wifiroutersetting.Loaders.GatewaysLoader;
import iscon.dev.wifiroutersetting.NetworkDiscovery.ActivityDiscovery;
import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.tools.InfoDialog;

//Εδω εμφανίζονται οι σελίδες των gateways & routers
//στο webView.
public class GateWayFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
    final String LOG_MSG = "kamboooooo";


    //Declaration of UI components
    private WebView webView;
    private  TextView helpTextView;
    private ProgressBar progressBar;
    private FloatingActionButton go_to_activity_discovery;
    private TextView noWiFiText;
    private final long adInterval = 120000;
    Toolbar myToolbar;
    /**
     * Overwritten on every dialogWidthAndHeight call and read only there.
     */
    private Point size;


    /**
     * Created once by showDialogOfInfo and reused afterwards, so the window size set on its first
     * showing is kept for later showings.
     */
    private InfoDialog dialog;
    private InterstitialAd mInterstitialAd;

    /**
     * Counts calls to loadTheWebView, including every failover retry; the info dialog appears only
     * while the count is below 2, which is only on the first load.
     */
    int methodCount=0;

    //φτιαχνει τις διαστασεις των popups ανάλογα με την οθονη και τον προσανατολισμο
    private int[] dialogWidthAndHeight(Activity activity, int orientation)
    {
        // Returns {width, height} in pixels as fractions of the display: 85% by 75% in portrait,
        // 60% by 95% otherwise. For example, a 1080x1920 portrait display gives 918x1440, and a
        // 1920x1080 landscape one gives 1152x1026, because the int casts truncate.
        int[] widthAndHeight= new int[2];
        int width;
        int height;
        double heightRatio;
        double widthRatio;

        size = new Point();
        // getSize fills size with the display's usable dimensions in pixels.
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            widthRatio = 0.85;
            heightRatio = 0.75;
            width = (int) (size.x*widthRatio);
            height = (int) (size.y*heightRatio);
        }
        else
            {
                widthRatio = 0.6;
                heightRatio = 0.95;
                width = (int) (size.x*widthRatio);
                height = (int) (size.y*heightRatio);
            }

        widthAndHeight[0]=width;
        widthAndHeight[1]=height;
        return widthAndHeight;
    }

    //βρίσκει τα views μέσα στο view του layout
    private void getTheViews(View view)
    {
        // This must run before isThereWifi or any other method that uses these fields, because
        // they dereference the views without null checks.
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        noWiFiText= view.findViewById(R.id.noWifiText);
        myToolbar= view.findViewById(R.id.myToolbar);
        helpTextView=view.findViewById(R.id.helpTextView);
        go_to_activity_discovery=view.findViewById(R.id.go_to_activity_discovery);
    }


    ConnectivityManager connectivityManager;
    NetworkInfo connectivityCheck;

    //ελέγχει αν υπάρχει σύνδεση WiFi, αλλιώς κρύβει το webView και δείχνει το μήνυμα
    private boolean isThereWifi()
    {
        // This relies on the activity field assigned in onCreate, which runs before onCreateView
        // calls this method.
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null)
        {
            // If the service lookup returned null, connectivityCheck keeps the value from an
            // earlier call, which is null on the first call.
            connectivityCheck = connectivityManager.getActiveNetworkInfo();
        }

        // Only an active WiFi network counts; mobile data or no active network takes the else
        // branch, which hides the page and its controls and shows noWiFiText.
        if (connectivityCheck != null && connectivityCheck.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        else
            {
                Toast.makeText(getActivity(), getResources().getString(R.string.noWifiText), Toast.LENGTH_LONG).show();
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                helpTextView.setVisibility(View.GONE);
                noWiFiText.setVisibility(View.VISIBLE);
                go_to_activity_discovery.setVisibility(View.GONE);
                return false;
            }
    }

    //ρυθμίζει το webView, την πλοήγηση πίσω στο ιστορικό και φορτώνει τη διεύθυνση
    @JavascriptInterface
    private void loadTheWebView(String url_item)
    {
        // The increment comes first, so the first call sees 1 and passes the methodCount<2 test
        // below, while retries see 2 or more.
        methodCount++;

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every call installs a new client and key listener, which replace the previous ones on
        // the same WebView.
        webView.setWebViewClient(new GatewayWebViewClient());
        //επιλογη σχετικα με το τι πατήθηκε στο κινητο για την πλοήγηση στο webView
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_DOWN keeps the matching ACTION_UP from triggering a second
                // goBack.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    WebView webView = (WebView) v;
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            // Returning true consumes the back key while the page history allows
                            // going back; with no history it falls through to false and the
                            // activity handles back as usual.
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // connectivityCheck is the value cached by the last isThereWifi call, not a fresh check.
        if(connectivityCheck!=null && connectivityCheck.getType()== ConnectivityManager.TYPE_WIFI && methodCount<2)
        {
            //εμφανίζεται ο διάλογος πληροφόρησης για τους χρήστες
            showDialogOfInfo();
        }
        webView.loadUrl(url_item);
    }


    //σε περίπτωση που κανένα από τα gateways δεν φορτώθηκε
    private void noGatewayMsg()
    {
        // This runs after the last candidate address fails, and it reuses noWiFiText to show
        // troubleshooting steps in black.
        noWiFiText.setVisibility(View.VISIBLE);
        noWiFiText.setTextColor(getActivity().getResources().getColor(R.color.black));
        // When there is no WiFi, isThereWifi has already hidden helpTextView, so this block shows
        // it again in red with the no-WiFi text.
        if(!isThereWifi())
        {
            helpTextView.setVisibility(View.VISIBLE);
            helpTextView.setText(getString(R.string.noWifiText));
            helpTextView.setTextColor(Color.RED);
            go_to_activity_discovery.setVisibility(View.INVISIBLE);
        }

        // The message is a title followed by four points, joined with blank lines between them.
        noWiFiText.setText(getString(R.string.no_gateway_title) + "\n\n\n" +
                getString(R.string.no_gateway_point_1_mark) + getString(R.string.no_gateway_point_1) + "\n\n" +
                getString(R.string.no_gateway_point_2_mark) + getString(R.string.no_gateway_point_2) + "\n\n" +
                getString(R.string.no_gateway_point_3_mark) + getString(R.string.no_gateway_point_3) + "\n\n\n" +
                getString(R.string.no_gateway_point_4));

        go_to_activity_discovery.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps link navigation inside this WebView, shows the progress bar while pages load, and
     * drives the failover across the gateway list.
     */
    private class GatewayWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL in the same view and returning true stops the system from handing
            // the link to an external browser.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(String.valueOf(request.getUrl()));
            return super.shouldOverrideUrlLoading(view, request);
        }
        //Εδώ γίνεται ο έλεγχος για την εμφάνιση του progressbar
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Hides the bar once a page finishes; onPageStarted and the override methods show it
            // again for the next load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        //αν αποτύχει ένα gateway δοκιμάζεται το επόμενο, μετά το τελευταίο εμφανίζεται μήνυμα
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Independent checks map a failing address at index i to a load of index i+1, and a
            // match needs failingUrl to equal the array entry exactly. The array therefore needs
            // at least ten entries for these lookups. For example, a failure on entry 3 loads
            // entry 4, and only a later failure of entry 4 moves on to entry 5.
            if(failingUrl.equals(allTheGateways[0]))
            {
                loadTheWebView(allTheGateways[1]);
            }

            if(failingUrl.equals(allTheGateways[1]))
            {
                loadTheWebView(allTheGateways[2]);
            }

            if(failingUrl.equals(allTheGateways[2]))
            {
                loadTheWebView(allTheGateways[3]);
            }

            if(failingUrl.equals(allTheGateways[3]))
            {
                loadTheWebView(allTheGateways[4]);
            }

            if(failingUrl.equals(allTheGateways[4]))
            {
                loadTheWebView(allTheGateways[5]);
            }

            if(failingUrl.equals(allTheGateways[5]))
            {
                loadTheWebView(allTheGateways[6]);
            }

            if(failingUrl.equals(allTheGateways[6]))
            {
                loadTheWebView(allTheGateways[7]);
            }

            if(failingUrl.equals(allTheGateways[7]))
            {
                loadTheWebView(allTheGateways[8]);
            }

            if(failingUrl.equals(allTheGateways[8]))
            {
                loadTheWebView(allTheGateways[9]);
            }

            // The tenth address is the last candidate, so instead of another retry the WebView is
            // hidden and the troubleshooting message is shown.
            if(failingUrl.equals(allTheGateways[9]))
            {
                view.setVisibility(View.GONE);
                noGatewayMsg();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Forwards the newer API form to the four-argument version so both share the failover
            // chain; errors for other resources on a page carry URLs that match no gateway entry
            // and have no effect.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }



        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm)
        {
            // Passes null for the title, name and password, so the dialog always asks the user.
            showHttpAuthDialog(handler, host, realm, null, null, null);
        }
    }

    //εμφανίζει τον διάλογο πληροφοριών
    private void showDialogOfInfo()
    {
        // The orientation is read on every call but used only when the dialog is first created.
        final int orientation = getResources().getConfiguration().orientation;

        if (dialog == null)
        {
            dialog = new InfoDialog(this.getActivity());
            //customize the dialog
            Window window = dialog.getWindow();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            //show dialog
            dialog.show();
            // The window layout is applied after show(), with the size taken from
            // dialogWidthAndHeight for the current orientation.
            if (window != null)
            {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(dialogWidthAndHeight(getActivity(), orientation)[0],dialogWidthAndHeight(getActivity(), orientation)[1]);
                window.setGravity(Gravity.CENTER);
            }
        }
        else
        {
            // Later calls show the existing dialog again with the size it got when it was created.
            dialog.show();
        }
    }




    //Initialise
    String[] allTheGateways;
    Activity activity;
    /**
     * Identifies the loader to LoaderManager; initLoader reuses an existing loader that has this
     * id.
     */
    static final int LOADER_ID = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        // forceLoad starts GatewaysLoader right away, and its result is delivered to
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        return new GatewaysLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // The loader result is taken to be a String[] of candidate addresses in trial order; any
        // other type fails this cast.
        allTheGateways=(String[]) data;
        // Starts with the first candidate, and GatewayWebViewClient.onReceivedError steps through
        // the rest on failure.
        loadTheWebView(allTheGateways[0]);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {

    }


    //Δημιουργια Του GateWayFragment
    //φορτώνονται τα views απο την getTheViews(View view)
    //και γίνεται ο έλεγχος για το δίκτυο
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Needed so the toolbar refresh item is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
        View createView = inflater.inflate(R.layout.web_view, container, false);
        getTheViews(createView);

        helpTextView.setText(getString(R.string.help_message));

        // The result is ignored here; with no WiFi it hides the WebView and shows the message,
        // while the loader still loads an address into the hidden view.
        isThereWifi();

        go_to_activity_discovery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), ActivityDiscovery.class));
            }
        });
        return createView;
    }

    @Override
    public void onDestroyView()
    {
        // Removes the WebView from its parent before destroy(), and then nulls the field so the
        // same check in onDestroy skips it.
        if (webView != null && webView.getParent() != null)
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        if (webView != null && webView.getParent() != null)
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    //ανανεώνει το fragment όταν πατηθεί το κουμπί refresh
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.refresh_btn_favorite:
                refreshFragment();
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }

    public void refreshFragment()
    {
        // clearCache(true) also clears disk files. Detaching and reattaching the fragment destroys
        // and rebuilds its view, which runs onCreateView and the WiFi check again.
        webView.clearCache(true);
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Runs only if the fragment is attached to a FragmentManager; otherwise
            // getFragmentManager returns null and nothing happens.
            fm.beginTransaction().detach(this).attach(this).commit();
        }
    }


    //dialog για το HTTP authentication του router
    private void showHttpAuthDialog(final HttpAuthHandler handler, final String host, final String realm, final String title, final String name, final String password)
    {
        // Builds a modal login dialog. The handler must get either proceed or cancel, and
        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.login_dialog, null);

        //Results handlers
        final EditText userName = dialog.findViewById(R.id.login_user_name);
        final EditText password_text = dialog.findViewById(R.id.login_password);


        //Shows keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null)
        {
            // Asks for the soft keyboard for both fields; SHOW_IMPLICIT is only a request that the
            // system may ignore.
            imm.showSoftInput(userName, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(password_text, InputMethodManager.SHOW_IMPLICIT);
        }
        builder.setView(dialog).setCancelable(false)
                .setPositiveButton(getString(R.string.auth_dialog_positive_btn),
                        new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The entered user name and password go to handler.proceed, which lets the
                        // WebView retry the request with these credentials.
                        String UserNameResult = userName.getText().toString();
                        String PassWordResult = password_text.getText().toString();
                        webView.setHttpAuthUsernamePassword(host, realm, name, password);
                        handler.proceed(UserNameResult, PassWordResult);
                    }
                })
                .setNegativeButton(R.string.auth_dialog_negative_btn,  new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Cancelling tells the WebView to drop the authentication request, so the
                        // protected page is not loaded.
                        handler.cancel();
                    }
                })
                .create().show();
    }
}
