/*
 * Drives the phone step of password recovery: the user enters a phone number, requests an SMS
 * code, types it in, and is sent to ModifyPwdActivity with both values. Tapping the send button
 * disables it and first asks the web service whether the number is registered. requestCheckCode
 * then asks for the code and starts the countdown handler. Responses go to handler objects built
 * with this activity. The package-private button and countdown fields can be reached from those
 * same-package classes.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.TextUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	Button postCodeButton;
	TextView nextButton;
	private TextView titleView;

	private EditText phoneEdit;
	private EditText codeEdit;
	/**
	 * step starts at its default 0, which equals stepPhone, so goToModifyPwd validates both fields
	 * before it navigates.
	 */
	private int step;
	private final int stepPhone = 0;
	private final int stepCode = 1;
	private final int stepNext = stepCode;

	int countdownSeconds = 60;
	/**
	 * The handler is given this activity and receives message 0 in requestCheckCode right after
	 * the code request goes out.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new FindPwdCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		codeEdit = (EditText) findViewById(R.id.et_checkcode);
		phoneEdit = (EditText) findViewById(R.id.et_phone_number);
		postCodeButton = (Button) findViewById(R.id.btn_post_checkcode);
		postCodeButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title_name);
		titleView.setText("找回密码");
		nextButton.setText("下一步");
		// Hidden when the screen opens; this class never makes it visible itself.
		nextButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post_checkcode:
			// Disabled before the network check so repeated taps cannot start parallel requests;
			// the invalid-input branch below enables it again.
			postCodeButton.setEnabled(false);
			checkPhoneRegistered();
			break;

		case R.id.tv_next:
			goToModifyPwd();
			break;

		default:
			break;
		}
	}

	private void checkPhoneRegistered() {
		String phone = phoneEdit.getText().toString().trim();
		// Both checks must pass: an empty or whitespace-only entry fails the first, a malformed
		// number fails the second, and either way nothing is sent.
		if (!TextUtils.isEmpty(phone) && TextUtil.isPhone(phone)) {
			// The handler keeps a reference to this activity; its two boolean flags are false,
			// false here versus true, false in requestCheckCode.
			SoapClient client = new SoapClient(new FindPwdCheckHandler(this,
					this, false, false));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("number", phone);
			client.request("https://app.example/appservice/webservices/regit?wsdl", "http://ws.mobile.example/",
					"isRegit", map);
		} else {
			ToastUtil.show(this, "请输入正确的手机号码");
			postCodeButton.setEnabled(true);
		}
	}

	/**
	 * Public so code outside this class can start the send step; it repeats the phone check
	 * because the field may have changed since the registration query.
	 */
	public void requestCheckCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone) && TextUtil.isPhone(phone)) {
			SoapClient client = new SoapClient(new FindPwdSendHandler(this,
					this, true, false));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("number", phone);
			map.put("type", 1);
			client.request("https://app.example/appservice/webservices/regit?wsdl", "http://ws.mobile.example/",
					"getCode", map);
			// The countdown starts as soon as the request is issued, without waiting for the
			// service's answer.
			countdownHandler.sendEmptyMessage(0);
		} else {
			ToastUtil.show(this, "请输入正确的手机号码");
			postCodeButton.setEnabled(true);
		}
	}

	public void goToModifyPwd() {
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		String phone = phoneEdit.getText().toString().trim();
		String code = null;
		// Only stepPhone has checks; for any other step value, code stays null and navigation goes
		// ahead without a phone extra.
		switch (step) {
		case stepPhone:
			if (!TextUtils.isEmpty(phone) && TextUtil.isPhone(phone)) {
				code = codeEdit.getText().toString().trim();
				// The code must be exactly 4 characters: "123" or "12345" both show the error
				// toast and return before any extra is set.
				if (!TextUtils.isEmpty(code) && code.length() == 4) {
					intent.putExtra(ModifyPwdActivity.EXTRA_NAME, phone);
				} else {
					ToastUtil.show(this, "验证码有误!");
					return;
				}
			} else {
				ToastUtil.show(this, "手机号有误！");
				return;
			}
			break;

		default:
			break;
		}
		// After a successful stepPhone validation this holds the 4-character code; the phone
		// number went in under EXTRA_NAME above.
		intent.putExtra(ModifyPwdActivity.EXTRA_SMS_CODE, code);
		ActivityNavigator.startActivity(this, intent, true, false);
	}
}
