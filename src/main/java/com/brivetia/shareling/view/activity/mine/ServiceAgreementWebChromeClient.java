/*
 * Copies the agreement page's load progress, from 0 to 100, into ServiceAgreementActivity's
 * progress bar; ServiceAgreementWebViewClient shows and hides that bar.
 */
package com.brivetia.shareling.view.activity.mine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ServiceAgreementWebChromeClient extends WebChromeClient {
	final ServiceAgreementActivity activity;
	
	ServiceAgreementWebChromeClient(ServiceAgreementActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
	}
}
