/*
 * Shows the page from the ad_url extra in a WebView created in code.
 */
package com.brivetia.shareling.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页: 显示横幅对应的网页
 */
public class AdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links load inside this WebView instead of being handed to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("ad_url"));
	}
}
