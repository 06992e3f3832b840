/*
 * Shows a popup where the user enters or picks a friend's phone number and sends a help amount to
 * it through a SOAP web service call. Button clicks route through onClick: the contact button
 * starts a contact picker from the host activity, and the help button validates the input, then
 * calls requestHelp. The response goes to a TransferResponseHandler, which dismisses this popup on
 * success; setFriendTel lets the host fill the number field.
 */
package com.brivetia.shareling.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.util.HashMap;

public class HelpFriendPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Package-private so TransferResponseHandler can use it for toasts; also the host that
     * receives the contact-picker result.
     */
    Activity activity;
    private View contentView;

    private EditText telEdit;
    private TextView helpMoneyText;

    /**
     * Amount sent per request and compared with the available balance; starts at 2.
     */
    private int helpAmount = 2;

    /**
     * Available balance given to the constructor and shown in the text line.
     */
    private double amount = 0;

    @SuppressLint("InflateParams")
    public HelpFriendPopup(Activity activity, View.OnClickListener itemsOnClick, double amount) {
        super(activity);
        this.activity = activity;
        this.amount = amount;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_help_friend, null);

        telEdit = contentView.findViewById(R.id.et_friend_tel);
        helpMoneyText = contentView.findViewById(R.id.tv_enable_help_money);

        helpMoneyText.setText("目前可支持好友金额为" + amount + "元");

        contentView.findViewById(R.id.btn_help).setOnClickListener(this);
        contentView.findViewById(R.id.btn_contact).setOnClickListener(this);

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact: {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 identifies this pick in the activity's result callback.
                activity.startActivityForResult(intent, 1);
            }
            break;
            case R.id.btn_help:{
                // Checks run in order and the first failure shows a toast and stops: blank number,
                // zero helpAmount, then balance below helpAmount, so amount 1.5 against 2 is
                // refused while 2.0 passes.
                if (TextUtils.isEmpty(telEdit.getText().toString().trim())) {
                    ToastUtil.show(activity, "请正确填写手机号码!");
                    return;
                }
                if(helpAmount == 0) {
                    ToastUtil.show(activity, "请选择助力金额!");
                    return;
                }
                if(amount < helpAmount) {
                    ToastUtil.show(activity, "可用助力金太小,快去赚赚!");
                    return;
                }
                requestHelp();
            }
            break;

            default:
        }
    }

    private void requestHelp() {
        // The handler flags false and true are passed on to its base class; the handler keeps this
        // popup so it can dismiss it.
        SoapClient client = new SoapClient(new TransferResponseHandler(this, activity, false, true));
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("sid", MyApplication.getInstance().getUserInfo().sid);
        properties.put("imei", MyApplication.getInstance().getImei());
        properties.put("toNumber", telEdit.getText().toString().trim());
        // The number is trimmed the same way as in the check above, so spaces around it are not
        // sent.
        properties.put("money", helpAmount);
        properties.put("ringTypeOfAd", "1");
        client.request("https://android.service.example/app/webservices/powerBase?wsdl", "http://ws.mobile.example/",
                "transferAccounts", properties);
    }

    public void setFriendTel(String tel) {
        // A null or empty number leaves the field's current text unchanged.
        if(!TextUtils.isEmpty(tel)) {
            telEdit.setText(tel);
        }
    }
}
