/*
 * Login screen: it validates the account and password, sends them to the login web service and
 * decides where to go afterwards. The account may be a phone number or an email. The password is
 * digested before sending, and each parameter goes through encodeParam. goAfterLogin also runs
 * when registration returns RESULT_OK, and it either opens MainActivity or just finishes,
 * depending on the justBack extra and the "from" page.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.TextUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.MainActivity;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Boolean extra that, when true, makes a successful login return to the caller instead of
	 * opening MainActivity.
	 */
	public static final String EXTRA_JUST_BACK = "justback";

	private static final int REQUEST_REGISTER = 0;

	private EditText nameEdit;
	private EditText pwdEdit;

	private TextView loginButton;
	private TextView registerButton;
	private TextView forgetPwdButton;

	private boolean justBack;
	/**
	 * Defaults to an empty string so the equals check in goAfterLogin works when no "from" extra
	 * is given.
	 */
	private String fromPage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Only a non-null extra replaces the default.
		if (getIntent().getStringExtra("from") != null)
			fromPage = getIntent().getStringExtra("from");
		bindViews();
	}

	private void bindViews() {
		nameEdit = (EditText) findViewById(R.id.et_login_name);
		pwdEdit = (EditText) findViewById(R.id.et_login_pwd);

		loginButton = (TextView) findViewById(R.id.tv_login);
		loginButton.setOnClickListener(this);

		registerButton = (TextView) findViewById(R.id.tv_login_register);
		registerButton.setOnClickListener(this);

		forgetPwdButton = (TextView) findViewById(R.id.tv_login_forgetpwd);
		forgetPwdButton.setOnClickListener(this);

		justBack = getIntent().getBooleanExtra(EXTRA_JUST_BACK, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			doLogin();
			break;

		case R.id.tv_login_register:
			ActivityNavigator.startActivityForResult(this, new Intent(this,
					RegisterActivity.class), REQUEST_REGISTER);
			break;

		case R.id.tv_login_forgetpwd:
			ActivityNavigator.startActivity(this, FindPwdActivity.class, false);
			break;

		default:
			break;
		}
	}

	private void doLogin() {
		String name = nameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty account, then an account that
		// is neither email nor phone, then empty password, then a password shorter than 6
		// characters such as "12345".
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, "请输入账号");
			return;
		} else if (!TextUtil.isEmail(name)
				&& !TextUtil.isPhone(name)) {
			ToastUtil.show(this, "请输入正确的手机号或者邮箱");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(this, "请输入密码");
			return;
		} else if (pwd.length() < 6) {
			ToastUtil.show(this, "请输入正确的密码");
			return;
		}

		SoapClient client = new SoapClient(new LoginResponseHandler(this, this,
				true, false));
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Each value passes through encodeParam; the password is digested first, so its plain text
		// is not sent.
		map.put("number", encodeParam(name));
		map.put("pwd", encodeParam(FileDigest
				.digest(pwd)));
		// The device IMEI from the application goes along with the login.
		map.put("imei", encodeParam(MyApplication.getInstance().getImei()));
		client.request("https://app.example/appservice/webservices/login?wsdl", "http://ws.mobile.example/", "execute",
				map);
	}

	/**
	 * Package-private and final, so other classes in this package can call it; MainActivity opens
	 * unless justBack is set or the caller was "morefragment", in which case this screen simply
	 * closes.
	 */
	final void goAfterLogin() {
		if (!justBack && !fromPage.equals("morefragment")) {
			ActivityNavigator.startActivity(this, MainActivity.class, true);
		} else {
			ActivityNavigator.finishActivity(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REGISTER:
			if (resultCode == RESULT_OK) {
				// A successful registration takes the same exit path as a login.
				goAfterLogin();
			}
			break;

		default:
			break;
		}
	}

}
