/*
 * Shows the logged-in user's profile and lets them edit it, one field at a time, through SOAP
 * web-service calls. When a session user exists, onCreate and every onResume request the user's
 * sign info. With no session user, the five reward hints are shown instead. Name and email come
 * back from InputActivity through onActivityResult. Gender and occupation come from a
 * ListPickerDialog into onItemClick, and the birthday comes from a DateDailog listener. Each
 * change goes through modifyUserInfo together with a handler made for that field. The shared
 * pickerType field tells onItemClick which picker produced the selection, so it must be set
 * whenever a picker is opened.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.UserSign;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.db.UserInfoDao;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.TextUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.InputActivity;
import com.brivetia.shareling.view.widget.ListPickerDialog;
import com.brivetia.shareling.view.widget.datepicker.DateDailog;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the profile rows and as the item listener for both list
 * pickers, which are built with this activity as their callback.
 */
@SuppressLint("SimpleDateFormat")
public class DetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout headLayout;
	TextView birthdayView, sexView, professionView, addressView, nameView,
			phoneView, emailView;
	/**
	 * Reward hint rows: all five are made visible when no user is logged in, and the sex hint is
	 * hidden when a requestSex result arrives.
	 */
	LinearLayout rewardNameLayout, rewardSexLayout, rewardEmailLayout,
			rewardBirthdayLayout, rewardProfessionLayout;

	/**
	 * Clickable rows, each dispatched by id in onClick.
	 */
	private LinearLayout nameItem, sexItem, emailItem, birthdayItem,
			professionItem, addressItem;
	private LinearLayout modifyPwdItem;
	private View rootView;
	private ImageView headImage;
	private DisplayImageOptions displayOptions;
	/**
	 * Current headshot address: sent to HeadListActivity as the "headshot" extra and replaced by
	 * the address that screen returns.
	 */
	private String headShotUrl;
	private TextView exitButton;
	/**
	 * Set to genderZero (0) or professionOne (1) when a picker opens, and read in onItemClick. It
	 * starts at 0, so the gender branch is taken until the profession picker has been opened.
	 */
	private int pickerType; // 选择框选中类型

	ListPickerDialog sexPicker, professionPicker;// 自定义选择框
	UserInfo userInfo;// 用户详细信息
	UserSign userSign;
	/**
	 * Request codes that onActivityResult dispatches on, so each must be distinct.
	 */
	private final int requestHeadshot = 0, requestName = 1, requestEmail = 2, requestSex = 3;// 请求码

	private final int genderZero = 0, genderOne = 1;// 性别
	private final int modeZero = 0, modeOne = 1;
	private final int professionZero = 0, professionOne = 1, professionTwo = 2,
			professionThree = 3, professionFour = 4, professionFive = 5,
			professionSix = 6, professionSeven = 7, professionEight = 8,
			professionNine = 9, professionTen = 10, professionEleven = 11,
			professionDefault = 0;// 职业

	UserInfoDao userInfoDao;
	/**
	 * Shared ImageLoader singleton used for both the initial headshot and the updated one.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the list pickers need it as the view to show against.
		rootView = View.inflate(this, R.layout.activity_detail, null);
		setContentView(rootView);
		titleHelper.setTitle(getString(R.string.detail_title));
		userInfoDao = new UserInfoDao(this);
		// A missing or failed image falls back to the launcher icon. Images are cached in memory
		// only, and RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleHelper.setTitle(getString(R.string.detail_title));
		modifyPwdItem = (LinearLayout) findViewById(R.id.ll_detail_modifypwd);
		modifyPwdItem.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.et_detail_name);
		phoneView = (TextView) findViewById(R.id.et_detail_phone);
		emailView = (TextView) findViewById(R.id.et_detail_email);
		birthdayView = (TextView) findViewById(R.id.et_detail_birthday);
		sexView = (TextView) findViewById(R.id.et_detail_sex);
		professionView = (TextView) findViewById(R.id.et_detail_profession);
		addressView = (TextView) findViewById(R.id.et_detail_receiving_address);

		headLayout = (LinearLayout) findViewById(R.id.ll_detail_headshort);
		headLayout.setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.iv_detail_headshot);

		rewardNameLayout = (LinearLayout) findViewById(R.id.layout_detail_rewrad_name);
		rewardSexLayout = (LinearLayout) findViewById(R.id.layout_detail_rewrad_sex);
		rewardEmailLayout = (LinearLayout) findViewById(R.id.layout_detail_rewrad_email);
		rewardBirthdayLayout = (LinearLayout) findViewById(R.id.layout_detail_rewrad_birthday);
		rewardProfessionLayout = (LinearLayout) findViewById(R.id.layout_detail_rewrad_profession);

		nameItem = (LinearLayout) findViewById(R.id.ll_detail_name_item);
		sexItem = (LinearLayout) findViewById(R.id.ll_detail_sex_item);
		emailItem = (LinearLayout) findViewById(R.id.ll_detail_email_item);
		birthdayItem = (LinearLayout) findViewById(R.id.ll_detail_birthday_item);
		professionItem = (LinearLayout) findViewById(R.id.ll_detail_profession_item);
		addressItem = (LinearLayout) findViewById(R.id.ll_detail_receiving_address_item);
		nameItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		emailItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		professionItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);

		exitButton = (TextView) findViewById(R.id.tv_about_exit);
		// The logout button is shown only while a session user exists.
		exitButton
				.setVisibility(MyApplication.getInstance().getUserInfo() == null ? View.GONE
						: View.VISIBLE);
		exitButton.setOnClickListener(this);

		// loadUserSign dereferences the session user, so it is only called behind this null check.
		if (MyApplication.getInstance().getUserInfo() != null) {
			loadUserSign();
		} else {
			rewardNameLayout.setVisibility(View.VISIBLE);
			rewardSexLayout.setVisibility(View.VISIBLE);
			rewardEmailLayout.setVisibility(View.VISIBLE);
			rewardBirthdayLayout.setVisibility(View.VISIBLE);
			rewardProfessionLayout.setVisibility(View.VISIBLE);
		}
		// Runs on both paths, so a guest still gets the default logo.
		refreshHeadImage();
	}

	/**
	 * 弹出退出对话框
	 */
	public void showExitDialog(String title) {
		// "继续退出" confirms the exit through DetailDialogConfirmListener, and "取消" dismisses the
		// dialog through DialogDismissListener.
		DialogAnimation effects = DialogAnimation.RotateBottom;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder
				.withDividerColor("#00000000")
				.withMessage(title)
				.withMessageColor("#524d4f")
				.isCancelableOnTouchOutside(true)
				.withDuration(400)
				.withEffect(effects)
				.withButton1Text("继续退出")
				.withButton2Text("取消")
				.isCancelableOnTouchOutside(false)
				.setButton1Click(new DetailDialogConfirmListener(this,
						dialogBuilder))
				.setButton2Click(new DialogDismissListener(this,
						dialogBuilder)).show();
	}

	/**
	 * 退出登录
	 */
	final void logout() {
		// Logout is fire-and-forget: the response goes to an empty handler, and with no session
		// user an empty sid is sent.
		SoapClient client = new SoapClient(new EmptyResponseHandler(this,
				false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance()
				.getUserInfo().sid);
		client.request("https://android.service.example/app/webservices/login?wsdl",
				"http://ws.mobile.service.example/", "logout", params);
		// The local session is cleared as soon as the request is issued, without waiting for the
		// server, and the caller then gets RESULT_OK.
		MyApplication.getInstance().deleteSession();
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Repeated rapid taps are dropped before any dialog or screen is opened.
		if (ActivityNavigator.isFastClick(this)) {
			return;
		}
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_about_exit:
			showExitDialog("亲,退出后将无法获得收益!");
			break;
		case R.id.ll_detail_headshort: // 修改头像
			intent = new Intent(this, HeadListActivity.class);
			intent.putExtra("headshot", headShotUrl);
			startActivityForResult(intent, requestHeadshot);
			ActivityNavigator.applyOpenTransition(this);
			break;
		case R.id.ll_detail_receiving_address_item: // 领取地址
			// The tap does nothing while userInfo is null. Otherwise the ship address is passed
			// along as the "flag" extra.
			if (userInfo != null) {
				intent = new Intent(this, ReceiverAddressActivity.class);
				intent.putExtra("flag", userInfo.shipAddress);
				ActivityNavigator.startActivity(this, intent, false, false);
			}
			break;
		case R.id.ll_detail_name_item: // 修改姓名
			// The entered text returns to onActivityResult under requestName as the "result"
			// extra.
			InputActivity.startForResult("姓名", "请输入您的名字", 5, InputType.TYPE_CLASS_TEXT, requestName, this);
			break;
		case R.id.ll_detail_sex_item:
			sexPicker = new ListPickerDialog(this, getResources()
					.getStringArray(R.array.sexlist), this);
			sexPicker.show(rootView);
			// pickerType is set after the picker is shown; the chosen index then arrives in
			// onItemClick.
			pickerType = genderZero;
			break;
		case R.id.ll_detail_email_item:
			InputActivity.startForResult("邮箱", "请输入您的邮箱", 26, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, requestEmail, this);
			break;
		case R.id.ll_detail_birthday_item:
			DateDailog dateDialog = new DateDailog(this,
					R.style.AiTheme_Light);
			// The birthday is handled entirely by BirthdayPickListener and never passes through
			// onActivityResult.
			dateDialog.setListener(new BirthdayPickListener(this));
			dateDialog.show();
			break;
		case R.id.ll_detail_profession_item:
			professionPicker = new ListPickerDialog(this, getResources()
					.getStringArray(R.array.professionlist), this);
			professionPicker.show(rootView);
			pickerType = professionOne;
			break;
		case R.id.ll_detail_modifypwd:
			ActivityNavigator.startActivity(this, ModifyPwdActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserSign() {
		// Requires a session user, since its number is read without a null check. The response is
		// processed by UserSignHandler.
		SoapClient client = new SoapClient(new UserSignHandler(this,
				this,
				true,
				false)
		);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("number", MyApplication.getInstance().getUserInfo().number);
		client.request("https://android.service.example/app/webservices/regit?wsdl",
				"http://ws.mobile.service.example/", "userSignInfo", params);
	}

	/**
	 * 提交用户信息列表
	 */
	void uploadUserInfo(List<String> new_userinfo) {
		// Sends the list as JSON together with the session number and sid, so a logged-in user is
		// required; UserInfoLoadHandler handles the reply.
		SoapClient client = new SoapClient(new UserInfoLoadHandler(this,
				this,
				true,
				false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("number", MyApplication.getInstance().getUserInfo().number);
		params.put("sid", MyApplication.getInstance().getUserInfo().sid);
		params.put("list", TextUtil.toJson(new_userinfo));
		client.request("https://android.service.example/app/webservices/regit?wsdl",
				"http://ws.mobile.service.example/", "userInfo", params);
	}

	/**
	 * 修改用户信息
	 */
	final void modifyUserInfo(Map<String, Object> new_userinfo,
			JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> handler) {
		// A shared path for single-field edits. The map, for example {"Name":"Li"}, is sent as
		// JSON under "map". Without a session user, sid and number become empty strings. The
		// caller's handler receives the updated UserInfo.
		SoapClient client = new SoapClient(handler);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
		params.put("number", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().number);
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("map", TextUtil.toJson(new_userinfo));
		client.request("https://android.service.example/app/webservices/regit?wsdl",
				"http://ws.mobile.service.example/", "modifyUserInfo", params);
	}

	/**
	 * 刷新头像
	 */
	private void refreshHeadImage() {
		// This local variable shadows the userInfo field, so the field is left untouched. The
		// headshot is read from the local database by the session sid.
		UserInfo userInfo = null;
		if (MyApplication.getInstance().getUserInfo() != null) {
			userInfo = userInfoDao.getUserBySid(MyApplication.getInstance().getUserInfo().sid);
		}
		if (userInfo == null) {
			// With no session user or no stored record, the logo is set as the background and
			// headShotUrl keeps its previous value.
			headImage.setBackgroundResource(R.drawable.login_logo);
		} else {
			headShotUrl = userInfo.headshot;
			imageLoader.displayImage(headShotUrl, headImage, displayOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 头像的更新
		if (requestCode == requestHeadshot && resultCode == RESULT_OK) {
			// headShotUrl takes the returned value even when it is empty, but the image is only
			// redrawn for a non-empty address.
			headShotUrl = data.getStringExtra("headshot");
			if (!TextUtils.isEmpty(headShotUrl)) {
				imageLoader.displayImage(headShotUrl, headImage, displayOptions);
			}
		} else {
			if (resultCode == RESULT_OK) {
				// Any other RESULT_OK without an Intent only shows a toast and sends nothing.
				if (data == null) {
					ToastUtil.show(this, "数据异常");
				} else {
					String result = data.getStringExtra("result");
					switch (requestCode) {
					case requestName:// 姓名
						// A name that is empty, or that fails TextUtil.isWord, leaves the switch
						// early, so no request is made.
						if (TextUtils.isEmpty(result)) {
							ToastUtil.show(this, "姓名不允许为空");
							break;
						} else {
							if (!TextUtil.isWord(result)) {
								ToastUtil.show(this, "姓名不允许包含特殊字符");
								break;
							}
						}
						HashMap<String, Object> nameChange = new HashMap<String, Object>();
						nameChange.put("Name", result);
						modifyUserInfo(nameChange, new NameUpdateHandler(this,
								this, true, false, result));
						break;

					case requestEmail:// 邮箱
						// Only an address that passes TextUtil.isEmail is sent; an empty or
						// invalid one only shows a toast.
						if (TextUtils.isEmpty(result)) {
							ToastUtil.show(this, "邮箱不允许为空");
							break;
						} else if (TextUtil.isEmail(result)) {
							HashMap<String, Object> emailChange = new HashMap<String, Object>();
							emailChange.put("Email", result);
							modifyUserInfo(emailChange, new EmailUpdateHandler(
									this, this, true, false, result));
						} else {
							ToastUtil.show(this, "请输入正确的邮箱地址");
						}
						break;
					case requestSex:
						// A requestSex result only hides the sex reward hint and sends nothing.
						rewardSexLayout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is sent as the value, so tapping the second entry of sexlist sends
		// Gender = 1.
		switch (pickerType) {
		case genderZero:// 性别选择
			HashMap<String, Object> genderChange = new HashMap<String, Object>();
			genderChange.put("Gender", position);
			modifyUserInfo(genderChange, new GenderUpdateHandler(this, this, true,
					false, position));
			break;
		case professionOne:// 职业选择
			HashMap<String, Object> occupationChange = new HashMap<String, Object>();
			occupationChange.put("Occupation", position);
			modifyUserInfo(occupationChange, new OccupationUpdateHandler(this, this,
					true, false, position));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this runs after initViews has already called loadUserSign, so both calls
		// issue a request.
		if (MyApplication.getInstance().getUserInfo() != null) {
			loadUserSign();
		}
	}

}
