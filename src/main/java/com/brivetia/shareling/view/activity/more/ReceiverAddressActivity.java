/*
 * Form for entering or editing the shipping address, with name, phone, area, street address and
 * zip code fields. When started with "flag" set to 1 it first loads the stored address through
 * getAddress. The save button sends every field through saveAddress to the same service under a
 * different method, and each reply goes to its own handler built with this activity.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.Address;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

/**
 * 收货地址(填写、修改)
 */
public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {
	Address receiverAddress;
	/**
	 * Package-private, so the load and save handlers built with this activity can read or fill
	 * them.
	 */
	EditText nameText, telText, pcaText, addressText, mailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_address);
		titleHelper.setTitle("收货地址");
		nameText = (EditText) findViewById(R.id.et_name);
		telText = (EditText) findViewById(R.id.et_tel);
		pcaText = (EditText) findViewById(R.id.et_area);
		addressText = (EditText) findViewById(R.id.et_address);
		mailText = (EditText) findViewById(R.id.et_zipcode);
		// The "flag" extra defaults to 0, so a plain start shows an empty form with no request
		// made.
		findViewById(R.id.btn_save).setOnClickListener(this);
		// 已填写过地址时加载原地址
		if (getIntent().getIntExtra("flag", 0) == 1) {
			loadAddress();
		}
	}

	/**
	 * 加载收货地址
	 */
	private void loadAddress() {
		SoapClient client = new SoapClient(new ReceiverAddressLoadHandler(this, this, true, false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("sid", MyApplication.getInstance().getSid());
		client.request("https://android.service.example/app/webservices/good?wsdl",
				"http://ws.mobile.example/", "getAddress", params);
	}

	/**
	 * 保存收货地址
	 */
	private void saveAddress() {
		SoapClient client = new SoapClient(new ReceiverAddressSaveHandler(this, this, true, true));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each field is trimmed and sent as it is, even when empty; no check is made before
		// sending.
		params.put("name", nameText.getText().toString().trim());
		params.put("telphone", telText.getText().toString().trim());
		params.put("addresspca", pcaText.getText().toString().trim());
		params.put("address", addressText.getText().toString().trim());
		params.put("mail", mailText.getText().toString().trim());
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("sid", MyApplication.getInstance().getSid());
		client.request("https://android.service.example/app/webservices/good?wsdl",
				"http://ws.mobile.example/", "saveAddress", params);
	}

	@Override
	public void onClick(View v) {
		// Only btn_save is registered with this listener, so every other id reaches the default
		// case.
		switch (v.getId()) {
		case R.id.btn_save:
			saveAddress();
			break;
		default:
			break;
		}
	}
}
