/*
 * Shows the service agreement from a page bundled with the app in a WebView. progressBar is
 * package-private so the client classes built with this activity can reach it.
 */
package com.brivetia.shareling.view.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.activity.BaseActivity;

/**
 * 服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        titleHelper.setTitle("服务协议");
        progressBar = (ProgressBar) findViewById(R.id.progress);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new ServiceAgreementWebViewClient(this));
        webView.setWebChromeClient(new ServiceAgreementWebChromeClient(this));
        // The android_asset scheme reads from the app's assets folder, so no network is used.
        webView.loadUrl("file:///android_asset/agreement.html");
    }
}
