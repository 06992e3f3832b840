/*
 * Runs the embedded page of FavorableActivity. It sends non-web links to other apps and shows the
 * progress bar while a page loads. While autoLoad is set, it calls submitDiscountClick after each
 * finished load. A load error is recorded by setting the activity's state to 1.
 * FavorableRequestHandler.onFinish clears autoLoad, which stops the automatic call.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FavorableWebViewClient extends WebViewClient {
	final FavorableActivity activity;
	
	FavorableWebViewClient(FavorableActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http and https URLs itself; true tells it the URL
        // was handled here.
        boolean ret = false;
        // Non-http schemes are handed to other apps instead of the WebView
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
        	// A scheme that no app can open makes startActivity throw; the error is only logged,
        	// and the URL still counts as handled, so the WebView does not try to load it.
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
        // Checked on every finished load, so submitDiscountClick runs once per load for as long as
        // the flag stays true.
        if (activity.autoLoad) {
        	activity.submitDiscountClick();
        }
        activity.progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// The value 1 is left on the activity for its own code to read; this class only sets it.
    	activity.state = 1;
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
