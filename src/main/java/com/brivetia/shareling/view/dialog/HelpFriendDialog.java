/*
 * Shows a dialog where the user enters or picks a friend's phone number and sends help money to
 * that number through a SOAP call. The available amount arrives as a fragment argument, appears in
 * the layout's text and bounds what may be sent. Clicking the help button checks the number and
 * the amount, then submitTransfer posts the request with a TransferResponseHandler that closes
 * this dialog on an accepted reply. The contacts button only launches the contact picker, and
 * setPhoneNumber lets the caller fill the number field with a picked value.
 */
package com.brivetia.shareling.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;

import java.util.HashMap;

/**
 * 帮助好友
 */
public class HelpFriendDialog extends DialogFragment implements
		View.OnClickListener {
	private View contentView;
	private EditText phoneEdit;
	private AlertDialog.Builder dialogBuilder;
	private TextView helpMoneyText;
	private AlertDialog dialog;
	private double friendHelpMoney;
	/**
	 * Amount sent per transfer; onClick rejects zero and any value above availableMoney, and
	 * submitTransfer sends it as the money parameter.
	 */
	private int helpAmount = 2;
	private double availableMoney;

	/**
	 * The framework rebuilds fragments through this no-argument constructor; the amount from the
	 * other constructor survives that because it is kept in the arguments Bundle.
	 */
	public HelpFriendDialog() {
	}

	public HelpFriendDialog(double friendHelpMoney) {
		Bundle arguments = new Bundle();
		arguments.putDouble("friendHelpMoney", friendHelpMoney);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Requires arguments to be set, which only the double constructor does here.
		this.friendHelpMoney = getArguments().getDouble("friendHelpMoney");
		this.availableMoney = friendHelpMoney;
		dialogBuilder = new AlertDialog.Builder(getActivity());
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.popup_help_friend, null);

		phoneEdit = (EditText) contentView.findViewById(R.id.et_friend_tel);
		helpMoneyText = (TextView) contentView
				.findViewById(R.id.tv_enable_help_money);
		helpMoneyText.setText("目前可助力好友金额为" + friendHelpMoney + "元");

		contentView.findViewById(R.id.btn_help).setOnClickListener(this);
		contentView.findViewById(R.id.btn_contact).setOnClickListener(this);

		dialog = dialogBuilder.create();
		dialog.setView(getActivity().getLayoutInflater().inflate(
				R.layout.popup_help_friend, null));
		dialog.show();
		// show() runs AlertDialog's own setup, which installs its content; setting contentView on
		// the window afterwards makes the view whose buttons were wired above the one displayed.
		dialog.getWindow().setContentView(contentView);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				ToastUtil.show(getActivity(), "请正确填写手机号码!");
				return;
			}
			if (helpAmount == 0) {
				ToastUtil.show(getActivity(), "请选择助力金额!");
				return;
			}
			// Example: with 1.5 available and helpAmount 2, this check stops the transfer and
			// shows the toast.
			if (availableMoney < helpAmount) {
				ToastUtil.show(getActivity(), "可用助力金太少,快去赚赚!");
				return;
			}
			submitTransfer();
			break;
		case R.id.btn_contact:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Started from the activity, so the picked contact goes to the activity's
			// onActivityResult with request code 1, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	private void submitTransfer() {
		// The handler shows no progress dialog but does show an error dialog on failure.
		SoapClient client = new SoapClient(new TransferResponseHandler(this,
				getActivity(), false, true));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", MyApplication.getInstance().getUserInfo().sid);
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("toNumber", phoneEdit.getText().toString().trim());
		params.put("money", helpAmount);
		params.put("ringTypeOfAd", "1");
		client.request("https://android.app.example/app/webservices/powerBase?wsdl",
				"http://ws.mobile.vendor.example/", "transferAccounts", params);
	}
	
	public void setPhoneNumber(String phoneNumber) {
		// Null or empty numbers leave the field unchanged; phoneEdit exists only after
		// onCreateDialog has run.
		if (!TextUtils.isEmpty(phoneNumber))
			phoneEdit.setText(phoneNumber);
	}
}
