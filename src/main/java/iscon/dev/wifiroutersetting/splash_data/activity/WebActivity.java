package iscon.dev.wifiroutersetting.splash_data.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import iscon.dev.wifiroutersetting.splash_data.global.Globals;

/**
 * Shows the privacy policy page that the catalog server named.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Links on the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Globals.privacyPolicy);
    }
}
