/*
 * Password-change screen whose number and SMS code come from intent extras, as FindPwdActivity
 * supplies them, with the logged-in user as the fallback for the number. It checks that the new
 * password was entered twice and matches. It then sends the password's digest to the modifypwd
 * web-service operation together with the number, the session id and the code.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.util.HashMap;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	/**
	 * Extra keys filled by FindPwdActivity: the phone number and the 4-character SMS code.
	 */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_SMS_CODE = "smscode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		initViews();
	}

	private void initViews() {
		titleHelper.setTitle(getString(R.string.modifypwd_title));
		newPwdEdit = (EditText) findViewById(R.id.et_modifypwd_new);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		confirmPwdEdit = (EditText) findViewById(R.id.et_modifypwd_conf);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			submitNewPwd();
			break;

		default:
			break;
		}
	}

	private void submitNewPwd() {
		String newPwd = newPwdEdit.getText().toString().trim();
		String confirmPwd = confirmPwdEdit.getText().toString().trim();
		// Length is counted after trim, so "  12345 " fails as 5 characters.
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
			ToastUtil.show(this, "请输入至少6为的密码");
			return;
		}

		if (TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.show(this, "请输入确认密码");
			return;
		}
		// Both fields are compared after trimming, so surrounding spaces do not cause a mismatch.
		if (!newPwd.equals(confirmPwd)) {
			ToastUtil.show(this, "两次输入的密码不一致");
			return;
		}

		SoapClient client = new SoapClient(new ModifyPwdResponseHandler(this,
				this, true, false));

		String number = getIntent().getStringExtra(EXTRA_NAME);
		// Without the extra the number falls back to the logged-in user; with neither, an error
		// toast ends the submit.
		if (TextUtils.isEmpty(number)) {
			if (MyApplication.getInstance().getUserInfo() == null
					|| TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().number)) {
				ToastUtil.show(this, "数据异常，请重试");
				return;
			} else {
				number = MyApplication.getInstance().getUserInfo().number;
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("number", number);
		// With no logged-in user an empty sid is sent.
		String sid = MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication
				.getInstance().getUserInfo().sid;
		map.put("sid", sid);
		// Only the digest of the new password is sent, the same digest the login screen uses.
		map.put("newPWD", FileDigest.digest(newPwd));
		// Null when the screen was opened without the code extra.
		map.put("checkcode", getIntent().getStringExtra(EXTRA_SMS_CODE));
		client.request("https://app.example/appservice/webservices/regit?wsdl", "http://ws.mobile.example/",
				"modifypwd", map);
	}
}
