/*
 * Shows one message: it reads the "id" extra and requests that message's detail over SOAP.
 * MessageDetailHandler is built with this activity, and the three TextViews are package-private so
 * that handler can reach them.
 */
package com.brivetia.shareling.view.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	TextView titleView;
	TextView timeView;
	TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		titleHelper.setTitle("消息详情");
		titleView = (TextView) findViewById(R.id.tv_title);
		timeView = (TextView) findViewById(R.id.tv_time);
		contentView = (TextView) findViewById(R.id.tv_content);
		// An intent without "id" asks for message 0.
		loadMessage(getIntent().getIntExtra("id", 0));
	}

	/**
	 * 请求消息详情
	 */
	private void loadMessage(int id) {
		SoapClient client = new SoapClient(new MessageDetailHandler(this, this, true, true));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("imei", MyApplication.getInstance().getImei());
		// Sends an empty sid when no user is stored, so the request still goes out while logged
		// out.
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
		client.request("https://android.app.example/app/webservices/news?wsdl", "http://ws.mobile.vendor.example/", "newsDetail", params);
	}
}
