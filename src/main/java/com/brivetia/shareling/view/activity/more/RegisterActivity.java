/*
 * Runs phone-number registration through three SOAP calls. Tapping the send-SMS button disables it
 * and calls isRegit, with the reply going to RegisterCheckHandler. requestSmsCode, which is not
 * called inside this class, calls getCode and starts the countdown. Tapping register validates the
 * inputs and calls newRegit. The countdown state (handler, countdownSeconds and sendSmsButton) is
 * package-visible, so RegisterCountdownHandler and RegisterSendSmsHandler can tick it and reset it
 * through message 5.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.TextUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.mine.ServiceAgreementActivity;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private TextView registerButton;
    private TextView copyrightView;
    //短信按钮
    TextView sendSmsButton;
    //倒计时
    @SuppressLint("HandlerLeak")
    Handler handler = new RegisterCountdownHandler(RegisterActivity.this);
    private final int msgIdle = 0;
    private final int msgCountdown = 4;
    private final int msgReset = 5;
    //倒计时时间
    int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        registerButton = (TextView) findViewById(R.id.tv_register);
        sendSmsButton = (TextView) findViewById(R.id.tv_register_sendsms);
        copyrightView = (TextView) findViewById(R.id.tv_login_copyright_cn);

        registerButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        smsEdit = (EditText) findViewById(R.id.et_register_sms);
        pwdEdit = (EditText) findViewById(R.id.et_register_pwd);
        codeEdit = (EditText) findViewById(R.id.et_register_code);

        String content = copyrightView.getText().toString().trim();
        // Colours the text from index 11 to the end in blue, marking the part whose tap opens
        // ServiceAgreementActivity.
        copyrightView.setText(TextUtil.spannableWithColor(content, 11, content.length(), Color.BLUE));
        copyrightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                submitRegister();
                break;
            case R.id.tv_register_sendsms:
                // Disabled before the check so repeated taps cannot start overlapping requests; an
                // invalid number re-enables it at once.
                sendSmsButton.setEnabled(false);
                checkPhoneRegistered();
                break;
            case R.id.tv_login_copyright_cn://条款
                ActivityNavigator.startActivity(this, ServiceAgreementActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the number again and sends getCode with type 0, which requests a registration
     * code, then starts the countdown.
     */
    final void requestSmsCode() {
        String tel = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || !TextUtil.isPhone(tel)) {
            ToastUtil.show(RegisterActivity.this, "请输入正确的手机号码");
            sendSmsButton.setEnabled(true);
            return;
        }
        // No progress dialog and no base toast. RegisterSendSmsHandler stops the countdown if
        // sending fails or the reply is rejected.
        SoapClient client = new SoapClient(new RegisterSendSmsHandler(RegisterActivity.this, RegisterActivity.this, false , false));
        String url = "https://app.example/service/webservices/regit?wsdl";
        String nameSpace = "http://ws.app.example/";
        String methodName = "getCode";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("number", tel);
        //发送注册验证码
        params.put("type", 0);
        client.request(url, nameSpace, methodName, params);
        // The countdown starts right after client.request returns, without waiting for the reply;
        // a failed reply cancels it through message 5.
        handler.sendEmptyMessage(msgCountdown);
    }

    /**
     * Checks, in order, for a valid phone number, a four-digit numeric SMS code and a password of
     * at least six characters. The first failure shows a toast and stops. For example, "12a4"
     * fails isDigitsOnly and "123" fails the length test. The invitation code is not checked.
     */
    private void submitRegister() {
        String tel = phoneEdit.getText().toString().trim();
        String smsCode = smsEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || !TextUtil.isPhone(tel)) {
            ToastUtil.show(RegisterActivity.this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(smsCode) || smsCode.length() != 4 || !TextUtils.isDigitsOnly(smsCode)) {
            ToastUtil.show(RegisterActivity.this, "");
            return;
        }

        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtil.show(RegisterActivity.this, "");
            return;
        }

        // The only request here that shows a progress dialog; the number is handed to
        // RegisterSuccessHandler along with the request.
        SoapClient client = new SoapClient(new RegisterSuccessHandler(RegisterActivity.this, RegisterActivity.this, true, false, tel));
        String url = "https://app.example/service/webservices/regit?wsdl";
        String nameSpace = "http://ws.app.example/";
        String methodName = "newRegit";
        AppPrefs prefsHelper = AppPrefs.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Every value in this request goes through encodeParam, whereas isRegit and getCode send
        // the number as typed. The password is first digested by FileDigest.
        params.put("number", encodeParam(tel));
        //加密密码
        params.put("pwd", encodeParam(FileDigest.digest(pwd)));
        //验证码
        params.put("validateCode", encodeParam(smsCode));
        //邀请码
        params.put("invitationCode", encodeParam(code));
        //用户设备唯一标号
        params.put("imei", encodeParam(MyApplication.getInstance().getImei()));
        //获取其他信息
        params.put("longitude", encodeParam(prefsHelper.getString(RegisterActivity.this, "longitude", "")));
        // Location values are read from AppPrefs; an unset key sends the default given here, still
        // passed through encodeParam.
        params.put("latitude", encodeParam(prefsHelper.getString(RegisterActivity.this, "latitude", "")));
        params.put("province", encodeParam(prefsHelper.getString(RegisterActivity.this, "province", "")));
        params.put("city", encodeParam(prefsHelper.getString(RegisterActivity.this, "city", "")));
        params.put("district", encodeParam(prefsHelper.getString(RegisterActivity.this, "district", "")));
        params.put("citycode", encodeParam(prefsHelper.getString(RegisterActivity.this, "citycode", "")));
        //发起请求
        client.request(url, nameSpace, methodName, params);
    }

    /**
     * Asks isRegit whether the number is already registered, and the reply goes to
     * RegisterCheckHandler. An invalid number re-enables the send button, since no request and no
     * reply follow.
     */
    private void checkPhoneRegistered() {
        String tel = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || !TextUtil.isPhone(tel)) {
            ToastUtil.show(RegisterActivity.this, "请输入正确的手机号码");
            sendSmsButton.setEnabled(true);
            return;
        }
        SoapClient client = new SoapClient(new RegisterCheckHandler(RegisterActivity.this, RegisterActivity.this, false, false));
        String url = "https://app.example/service/webservices/regit?wsdl";
        String nameSpace = "http://ws.app.example/";
        String methodName = "isRegit";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("number", tel);
        client.request(url, nameSpace, methodName, params);
    }
}
