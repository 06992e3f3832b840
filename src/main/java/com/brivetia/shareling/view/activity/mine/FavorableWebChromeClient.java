/*
 * Copies the WebView's load progress, from 0 to 100, into FavorableActivity's progress bar.
 */
package com.brivetia.shareling.view.activity.mine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FavorableWebChromeClient extends WebChromeClient {
	final FavorableActivity activity;
	
	FavorableWebChromeClient(FavorableActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only the value is set here; FavorableWebViewClient shows and hides the bar.
		activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
	}
}
