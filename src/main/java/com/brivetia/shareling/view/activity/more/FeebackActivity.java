/*
 * Collects free-text feedback and submits it through a SOAP "submitComments" call. The text is
 * trimmed and must be 12 to 120 characters long, or a toast is shown and nothing is sent. The
 * request carries the device IMEI and the session user's number.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

public class FeebackActivity extends BaseActivity implements View.OnClickListener {
	EditText contentInput;
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		titleHelper.setTitle(getResources().getString(R.string.umeng_fb_title));
		findViewById(R.id.btn_send).setOnClickListener(this);
		contentInput = (EditText) findViewById(R.id.et_msg);
		// The custom toast uses a layout whose background alpha is set to 120 of 255, centered on
		// screen.
		toast = new Toast(this);
		View view = View.inflate(this, R.layout.custom_toast, null);
		view.findViewById(R.id.ll_bg).getBackground().setAlpha(120);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_fb_back:
			finish();
			break;
		case R.id.btn_send:
			submitFeedback();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void submitFeedback() {
		// The client is created before validation, but a request is only made when the text passes
		// the checks.
		SoapClient client = new SoapClient(new FeedbackResponseHandler(this,
				this,
				true,
				true));
		String feedback = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(feedback)) {
			ToastUtil.show(getApplicationContext(), "亲,反馈内容不能为空!");
		} else if (feedback.length() < 12 || feedback.length() > 120) {
			ToastUtil.show(getApplicationContext(), "亲,反馈内容长度不在12到120字符之间!");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("imei", MyApplication.getInstance().getImei());
			// Reads the session user without a null check, so a logged-in user is required.
			params.put("number", MyApplication.getInstance().getUserInfo().number);
			params.put("content", feedback);
			client.request("https://android.service.example/app/webservices/feedback?wsdl",
					"http://ws.mobile.service.example/", "submitComments", params);
		}
	}
}
