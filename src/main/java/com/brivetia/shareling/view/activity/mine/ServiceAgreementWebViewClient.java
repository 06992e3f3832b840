/*
 * Runs the WebView on ServiceAgreementActivity: web links load in place, other schemes go to an
 * outside app, and the progress bar shows from page start to page finish. Unlike
 * FavorableWebViewClient, it keeps no flags and leaves load errors to the default handling.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ServiceAgreementWebViewClient extends WebViewClient {
	final ServiceAgreementActivity activity;
	
	ServiceAgreementWebViewClient(ServiceAgreementActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false means the WebView loads the URL itself.
        boolean ret = false;
        // Non-http schemes are handed to other apps instead of the WebView
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
        	// A scheme that no installed app handles throws here; the error is logged, and the URL
        	// is still reported as handled, so the WebView does not try it.
        	try{
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		activity.startActivity(intent);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	ret = true;
        }
        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        	// Hidden after every finished load, including one that ended in an error.
        	activity.progressBar.setVisibility(View.GONE);        	
        
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }

}
