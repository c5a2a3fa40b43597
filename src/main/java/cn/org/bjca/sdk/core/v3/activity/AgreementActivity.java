/*
 * Opens a full-screen web view on the address passed in the agreementUrl extra.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one service agreement from its address.
 */
public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The web view keeps its default settings, so JavaScript stays disabled.
        webView.loadUrl(getIntent().getStringExtra("agreementUrl"));
    }
}
