/*
 * Shows the merchant offer page named by the FavorableInfo in the "info" extra inside a WebView.
 * The view and chrome clients are built with this activity, and progressBar, autoLoad and state
 * are package-private so those clients can reach them. submitDiscountClick sends the offer id, the
 * ring id from the "RingID" extra and the session keys to the click service.
 */
package com.brivetia.shareling.view.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.FavorableInfo;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

/**
 * 优惠详情: 显示商家的优惠页面, 页面加载完成后记录一次优惠点击
 */
public class FavorableActivity extends BaseActivity {

	ProgressBar progressBar;
	/** 页面加载完成后是否提交优惠点击 */
	boolean autoLoad = true;
	/** 1: 页面加载出错 */
	int state;
	private FavorableInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorable);
		// Must be present: its address is loaded right away, so starting this screen without the
		// "info" extra fails.
		info = (FavorableInfo) getIntent().getSerializableExtra("info");
		titleHelper.setTitle(getString(R.string.favorable));
		progressBar = (ProgressBar) findViewById(R.id.progress);
		WebView webView = (WebView) findViewById(R.id.wv_favorable);
		webView.setWebViewClient(new FavorableWebViewClient(this));
		webView.setWebChromeClient(new FavorableWebChromeClient(this));
		webView.loadUrl(info.getAddress());
	}

	/**
	 * 提交优惠点击
	 */
	public void submitDiscountClick() {
		SoapClient client = new SoapClient(new FavorableRequestHandler(this, this, false, false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id goes out as a String, and ringID is null if the starter left out the "RingID"
		// extra.
		params.put("id", String.valueOf(info.getId()));
		params.put("ringID", getIntent().getStringExtra("RingID"));
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("sid", MyApplication.getInstance().getSid());
		client.request("https://android.service.example/app/webservices/clickdiscount?wsdl", "http://ws.service.example/",
				"clickDiscount", params);
	}
}
