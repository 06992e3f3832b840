/*
 * Shows the app's installed version and handles taps on four rows: the guide, the update check,
 * feedback and the service agreement. The version label is filled once from the package manager
 * when the views are set up. An update check is sent only when the "is_updating" preference is not
 * set, and its reply goes to CheckUpdateHandler, which is given this activity. Feedback needs a
 * logged-in user; otherwise the user is sent to login. startUpdateService starts the download
 * service with a given URL.
 */
package com.brivetia.shareling.view.activity.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.service.UpdateService;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.WelComeActivity;
import com.brivetia.shareling.view.activity.mine.ServiceAgreementActivity;

import java.util.HashMap;

/**
 * 关于(帮助指南、意见反馈、版本更新)
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * tvVersion only displays text, while the other rows are dispatched by view id in onClick.
	 */
	private TextView tvGuide, tvFeedback, tvVersion, tvUpdate;
	private final int onValue = 1;
	private final int offValue = 0;
	AppPrefs prefsHelper;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Set before initViews registers listeners, because onClick reads it on the update tap.
		prefsHelper = AppPrefs.getInstance();
		initViews();
	}

	private void initViews() {
		titleHelper.setTitle(getString(R.string.about_title));
		tvFeedback = (TextView) findViewById(R.id.tv_about_feedback);
		tvFeedback.setOnClickListener(this);
		tvGuide = (TextView) findViewById(R.id.tv_about_guid);
		tvGuide.setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvUpdate = (TextView) findViewById(R.id.tv_about_update);
		tvUpdate.setOnClickListener(this);
		findViewById(R.id.tv_service_agreement).setOnClickListener(this);
		try {
			// A NameNotFoundException is caught, and in that case the version label keeps its
			// layout text.
			String version = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			tvVersion.setText("当前版本:" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_guid:
			ActivityNavigator.startActivity(this, WelComeActivity.class, false);
			break;
		case R.id.tv_about_update:

			// The default is false, so a missing key allows a check. While the flag is true, a tap
			// shows a toast instead of sending a second request.
			if (!prefsHelper.getBoolean(this, "is_updating", false)) {
				checkVersion();
			} else {
				ToastUtil.show(this, "正在下载更新中!");
			}
			break;
		case R.id.tv_about_feedback:
			// A null user info is treated as logged out.
			if (MyApplication.getInstance().getUserInfo() != null) {
				ActivityNavigator.startActivity(this, FeebackActivity.class, false);
			} else {
				ToastUtil.show(this, "亲,请先登录!");
				ActivityNavigator.startActivity(this, LoginActivity.class, false);
			}

			break;
		case R.id.tv_service_agreement:
			ActivityNavigator.startActivity(this, ServiceAgreementActivity.class, false);
			break;
		}
	}

	private void checkVersion() {

		// The reply is handled by CheckUpdateHandler rather than here. The request names only the
		// CheckVersion operation and a fixed cardtype parameter.
		SoapClient soap = new SoapClient(new CheckUpdateHandler(this, this,
				true, true));
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("cardtype", "1");
		soap.request(
				"https://android.app.example/app/webservices/version?wsdl",
				"http://ws.mobile.example/", "CheckVersion", parameter);

	}

	/**
	 * The URL travels under the extra key "downloadurl", so UpdateService must read that same key.
	 */
	final void startUpdateService(String downloadurl){
		Intent i = new Intent(AboutActivity.this, UpdateService.class);
		i.putExtra("downloadurl", downloadurl);
		startService(i);
	}
}
