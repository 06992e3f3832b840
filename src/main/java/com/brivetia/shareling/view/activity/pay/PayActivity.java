/*
 * Payment screen: it shows the account and amount taken from the intent and lets the user choose
 * Alipay or WeChat, with Alipay as the default. Tapping pay sends the session, account, amount,
 * type and chosen payType over SOAP. PayResultHandler receives this activity and calls onPaid on
 * success, which is package-private for that reason.
 */
package com.brivetia.shareling.view.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;

import java.util.HashMap;

/**
 * 支付界面: 显示应付金额, 选择支付宝或微信支付; 支付成功后返回结果码3
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private String account;
    private double amount;
    private int type;
    /**
     * Sent unchanged as the payType parameter; its default matches aliButton being preselected in
     * onCreate.
     */
    private String payType = "alipay";
    private View aliButton, weixinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        titleHelper.setTitle("支付");
        account = getIntent().getStringExtra("account");
        // amount falls back to 0 and type to 0 when the extras are missing.
        amount = getIntent().getDoubleExtra("amount", 0);
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.product_subject)).setText("付款账号:" + account);
        ((TextView) findViewById(R.id.product_price)).setText("￥" + amount);
        aliButton = findViewById(R.id.btn_ali_pay);
        weixinButton = findViewById(R.id.btn_weixin_pay);
        aliButton.setSelected(true);
        // Clicks are taken on the row layouts, not on the two buttons; the buttons only show which
        // choice is selected.
        findViewById(R.id.ll_ali).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ali:
                payType = "alipay";
                aliButton.setSelected(true);
                weixinButton.setSelected(false);
                break;
            case R.id.ll_weixin:
                payType = "weixin";
                aliButton.setSelected(false);
                weixinButton.setSelected(true);
                break;
            case R.id.pay:
                pay();
                break;
        }
    }

    /** 提交支付 */
    void pay() {
        SoapClient client = new SoapClient(new PayResultHandler(this, this, true, false));
        HashMap<String, Object> params = new HashMap<String, Object>();
        // An empty sid is sent when no user is stored.
        params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("account", account);
        // Sent as the double's text, so 12.5 becomes "12.5" and 10 becomes "10.0".
        params.put("amount", String.valueOf(amount));
        params.put("type", type);
        params.put("payType", payType);
        client.request("https://android.service.example/app/webservices/pay?wsdl", "http://ws.mobile.example/",
                "pay", params);
    }

    /** 支付成功 */
    void onPaid() {
        // setResult runs before finish so the caller's onActivityResult receives code 3.
        setResult(3);
        finish();
    }
}
