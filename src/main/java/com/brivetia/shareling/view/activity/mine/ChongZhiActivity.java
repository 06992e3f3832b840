/*
 * Lets the user recharge from their available balance by picking a channel from three type buttons
 * and an amount from five fixed sums, then entering a number or account. initViews wires every
 * button to onClick, applies the defaults of type 1 and amount 10, and starts a SOAP balance
 * request whose handler is built with this activity. On submit, onClick checks the number and the
 * balance before showing a confirm dialog whose listeners also get this activity. submitCharge
 * sends the current type, number and amount, and onChargeSuccess reloads the balance; both are
 * public and are not called from the click flow in this class.
 */
package com.brivetia.shareling.view.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.ProfitInfo;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

/**
 * 充值：可用余额、充值方式与金额、充值号码，确认后提交充值
 */
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays null until some other code assigns it, and while it is null every submit is refused
	 * with the balance toast.
	 */
	ProfitInfo profitInfo;
	/**
	 * Subtracted from profitInfo's available amount in the submit check; it is 0.0 unless
	 * something outside this class sets it.
	 */
	double remainBalance;
	TextView remainMoneyView;
	private EditText telEdit;
	private TextView hintText;
	/**
	 * The index of each button is the type code it selects (0, 1, 2), matching the comment on
	 * type.
	 */
	private View[] typeViews;
	private View[] moneyViews;
	/**
	 * Runs parallel to moneyViews by index: tv_ten maps to 10, tv_thity to 30, tv_50 to 50, tv_100
	 * to 100 and tv_300 to 300.
	 */
	private final int[] moneys = { 10, 30, 50, 100, 300 };
	private int type = 1;// 0支付宝 1话费 2Q币
	/**
	 * The default of 10 matches moneyViews[0], which initViews marks as selected.
	 */
	private int money = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		initViews();
	}

	private void initViews() {
		titleHelper.setTitle(getString(R.string.chongzhi_title));
		remainMoneyView = (TextView) findViewById(R.id.tv_remain_money);
		telEdit = (EditText) findViewById(R.id.et_tel);
		hintText = (TextView) findViewById(R.id.tv_hint);
		typeViews = new View[] { findViewById(R.id.btn_zhifubao), findViewById(R.id.btn_huafei),
				findViewById(R.id.btn_Qb) };
		moneyViews = new View[] { findViewById(R.id.tv_ten), findViewById(R.id.tv_thity),
				findViewById(R.id.tv_50), findViewById(R.id.tv_100), findViewById(R.id.tv_300) };
		for (View v : typeViews)
			v.setOnClickListener(this);
		for (View v : moneyViews)
			v.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// Must run after telEdit and hintText are looked up, because selectType writes to both; it
		// selects button 1 and its hints.
		selectType(type);
		// Keeps the highlighted amount in step with the default money of 10, since no click has
		// happened yet.
		moneyViews[0].setSelected(true);
		loadBalance();
	}

	/**
	 * 加载可用余额
	 */
	private void loadBalance() {
		SoapClient soap = new SoapClient(new BalanceLoadHandler(this, this, false, true));
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		// Only the device imei and session sid are sent; the reply goes to BalanceLoadHandler, not
		// back to this method.
		parameter.put("imei", MyApplication.getInstance().getImei());
		parameter.put("sid", MyApplication.getInstance().getSid());
		soap.request("https://android.app.example/app/webservices/regit?wsdl",
				"http://ws.mobile.example/", "myProfit", parameter);
	}

	private void selectType(int index) {
		type = index;
		for (int i = 0; i < typeViews.length; i++)
			typeViews[i].setSelected(i == index);
		// Only type 1 asks for a phone number; types 0 and 2 ask for an account.
		telEdit.setHint(index == 1 ? R.string.tel_hint : R.string.acount_hint);
		hintText.setText(index == 0 ? R.string.charge_remain
				: index == 1 ? R.string.charge_mb_remain : R.string.charge_qq_remain);
	}

	@Override
	public void onClick(View v) {
		// A click is tested against the type buttons, then the amounts, then submit, each by
		// identity or id, so one handler serves all three groups.
		for (int i = 0; i < typeViews.length; i++) {
			if (v == typeViews[i])
				selectType(i);
		}
		for (int i = 0; i < moneyViews.length; i++) {
			if (v == moneyViews[i]) {
				money = moneys[i];
				// Clears every other amount so exactly one stays highlighted.
				for (View view : moneyViews)
					view.setSelected(view == v);
			}
		}
		// Checks run in order: an empty number first, then the balance. For example, with 50
		// available and remainBalance 0, choosing 100 gives 100 > 50 and shows the balance toast,
		// while choosing 30 opens the confirm dialog.
		if (v.getId() == R.id.btn_submit) {
			// The text is trimmed, so a number made only of spaces counts as empty.
			if (TextUtils.isEmpty(telEdit.getText().toString().trim())) {
				ToastUtil.show(this, getString(R.string.tel_tishi));
			} else if (profitInfo == null
					|| money > MoneyUtil.subtract(profitInfo.getAvailable(), remainBalance)) {
				ToastUtil.show(this, getString(R.string.money_tishi));
			} else {
				showShareDialog();
			}
		}
	}

	/**
	 * 确认充值对话框
	 */
	private void showShareDialog() {
		DialogAnimation effects = DialogAnimation.RotateBottom;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		// The message repeats the trimmed number and the chosen amount, and the dialog cannot be
		// closed by touching outside it. Button 1 is confirm and button 2 is cancel, and both
		// listeners receive the same builder so they can close it.
		dialogBuilder.withDividerColor("#00000000")
				.withMessage("确定为" + telEdit.getText().toString().trim() + "充值" + money + "元?")
				.withMessageColor("#524d4f").isCancelableOnTouchOutside(false).withDuration(400).withEffect(effects)
				.withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new ConfirmShareClickListener(this, dialogBuilder))
				.setButton2Click(new CancelShareClickListener(this, dialogBuilder)).show();
	}

	/**
	 * 提交充值
	 */
	public void submitCharge() {
		// Reads type, telEdit and money when it is called, so it sends whatever is selected at
		// that moment rather than what was shown in the dialog.
		SoapClient soap = new SoapClient(new ChongZhiSubmitHandler(this, this, true, true));
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("imei", MyApplication.getInstance().getImei());
		parameter.put("sid", MyApplication.getInstance().getSid());
		// The same 0/1/2 code that selectType stores.
		parameter.put("type", type);
		parameter.put("tel", telEdit.getText().toString().trim());
		parameter.put("money", money);
		soap.request("https://android.app.example/app/webservices/charge?wsdl",
				"http://ws.mobile.example/", "charge", parameter);
	}

	/**
	 * 充值成功后刷新余额
	 */
	public void onChargeSuccess() {
		// A new balance request replaces the figures shown after the charge.
		loadBalance();
	}
}
