/*
 * Shows one nearby shop's details, chosen by the ShopID intent extra. onCreate binds the views,
 * attaches the coupon adapter and calls loadShopDetail, which sends a SOAP request with the shop
 * id, stored location, IMEI and session id to AroundRingDetailHandler. Clicks route through
 * onClick to praise, call, description toggling, audio controls or a retry of the detail request.
 * Selecting a coupon plays its audio through one AudioPlayer, which is created on first use and
 * reused after. onPause pauses that player, and onStop and onDestroy release it and clear the
 * field.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.around.AroundRingDel;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.AudioPlayer;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.adapter.CouponListAdapter;
import com.brivetia.shareling.view.adapter.CouponListAdapter.OnCouponSelectedListener;
import com.brivetia.shareling.view.widget.CustomListView;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;
import com.brivetia.shareling.view.widget.viewflow.CircleFlowIndicator;
import com.brivetia.shareling.view.widget.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AroundRingDelActivity extends BaseActivity implements
		OnClickListener, OnCouponSelectedListener
{

	private final int delayMillis = 3000;
	/**
	 * Stays 0 when the intent carries no ShopID, and 0 is then sent as "0".
	 */
	private int shopId = 0;
	private ScrollView scrollView;
	TextView descriptionView, descriptionAllView, distanceView, addressView,
			telView, telView2, useHintView, loadFailView;
	RadioButton praiseButton;
	ImageView showAllButton;

	private LinearLayout playLayout;
	private ImageView playLogo, pauseButton;
	private TextView playNameView, playTimeView, playDurationView;
	private SeekBar timelineSeekBar;
	private AudioPlayer audioPlayer;

	ImageView logoView;

	ViewFlow viewFlow;
	CircleFlowIndicator flowIndicator;

	DisplayImageOptions imageOptions;
	ImageLoader imageLoader = ImageLoader.getInstance();
	Handler handler = new Handler();

	private CustomListView listView;
	ArrayList<CouponsList> coupons;
	CouponListAdapter adapter;

	AroundRingDel shopDetail;

	private AppPrefs prefs;

	private RelativeLayout floatLayout;

	public interface RingListener
	{
		void onRingClosed();
	}

	/**
	 * Set only when the intent carries a listener extra; otherwise it stays null.
	 */
	RingListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		shopId = getIntent().getIntExtra("ShopID", 0);
		if (getIntent().getSerializableExtra("listener") != null)
		{
			listener = (RingListener) getIntent().getSerializableExtra(
					"listener");
		}
		setContentView(R.layout.activity_aroundringdel);
		prefs = AppPrefs.getInstance();
		loadFailView = (TextView) findViewById(R.id.tv_load_fail);
		loadFailView.setOnClickListener(this);
		floatLayout = (RelativeLayout) findViewById(R.id.rl_float);
		// Alpha runs 0–255, so 100 leaves the float layout's background about 39% opaque.
		floatLayout.getBackground().setAlpha(100);
		descriptionView = (TextView) findViewById(R.id.tv_brand_description);
		descriptionAllView = (TextView) findViewById(R.id.tv_brand_description_all);
		distanceView = (TextView) findViewById(R.id.tv_distance);
		addressView = (TextView) findViewById(R.id.tv_shop_address);
		useHintView = (TextView) findViewById(R.id.tv_use_hint);
		praiseButton = (RadioButton) findViewById(R.id.tv_praise);
		praiseButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// play audio
		playLayout = (LinearLayout) findViewById(R.id.ll_play);
		playLogo = (ImageView) findViewById(R.id.iv_play_logo);
		playNameView = (TextView) findViewById(R.id.tv_paly_name);
		pauseButton = (ImageView) findViewById(R.id.iv_pause);
		pauseButton.setOnClickListener(this);
		findViewById(R.id.iv_stop).setOnClickListener(this);
		timelineSeekBar = (SeekBar) findViewById(R.id.timeline);
		playTimeView = (TextView) findViewById(R.id.tv_playtime);
		playDurationView = (TextView) findViewById(R.id.tv_play_duration);

		telView = (TextView) findViewById(R.id.tv_shop_tel);
		telView.setOnClickListener(this);
		telView2 = (TextView) findViewById(R.id.tv_shop_tel2);
		telView2.setOnClickListener(this);
		showAllButton = (ImageView) findViewById(R.id.iv_show_all_content);
		showAllButton.setOnClickListener(this);

		logoView = (ImageView) findViewById(R.id.iv_shop_logo);
		// The launcher icon stands in for empty or failed image URIs. Images are cached in memory
		// and on disc, and RGB_565 uses 2 bytes per pixel with no alpha.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		listView = (CustomListView) findViewById(R.id.listview);
		// 初始化数据列表
		coupons = new ArrayList<CouponsList>();
		// The adapter is given this same list instance, so later changes to coupons appear in it.
		adapter = new CouponListAdapter(this, coupons);
		listView.setAdapter(adapter);

		loadShopDetail();

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setViewGroup(scrollView);
	}

	/**
	 * 获取商家详情
	 */
	public void loadShopDetail()
	{
		SoapClient soapClient = new SoapClient(
				new AroundRingDetailHandler(AroundRingDelActivity.this,
						AroundRingDelActivity.this, true, false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopid", String.valueOf(shopId));
		// Falls back to empty strings when no location was ever stored, and sid is empty when no
		// user is signed in.
		params.put("longitude",
				prefs.getString(AroundRingDelActivity.this, "longitude", ""));
		params.put("latitude",
				prefs.getString(AroundRingDelActivity.this, "latitude", ""));
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication
				.getInstance().getUserInfo().sid);
		soapClient
				.request(
						"https://android.service.example/app/webservices/ring?wsdl",
						"http://ws.mobile.vendor.example/",
						"nearRingShopDetail", params);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_praise:
			// Praise is sent only for a logged-in user; otherwise the login screen opens and
			// nothing is sent.
			if (isLoggedIn())
			{
				loveShop();
			} else
			{
				ActivityNavigator.startActivity(AroundRingDelActivity.this,
						LoginActivity.class, false, false);
			}
			break;
		case R.id.tv_shop_tel:
			// Both phone buttons do nothing until shopDetail has been set.
			if (shopDetail != null)
			{
				showCallDialog(shopDetail.phone);
			}
			break;
		case R.id.tv_shop_tel2:
			if (shopDetail != null)
			{
				showCallDialog(shopDetail.phone2);
			}
			break;
		case R.id.iv_show_all_content:
			// isShown also returns false when an ancestor is hidden, so in that case this branch
			// expands the description.
			if (descriptionAllView.isShown())
			{
				showAllButton.setImageResource(R.drawable.ic_down_arrow);
				descriptionView.setVisibility(View.VISIBLE);
				descriptionAllView.setVisibility(View.GONE);
			} else
			{
				showAllButton.setImageResource(R.drawable.ic_up_arrow);
				descriptionView.setVisibility(View.GONE);
				descriptionAllView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_pause:
			if (audioPlayer != null)
			{
				// Playing pauses; paused, preparing or completed starts play; any other state is
				// ignored.
				switch (audioPlayer.getState())
				{
				case AudioPlayer.STATE_PLAYING:
					audioPlayer.pause();
					break;
				case AudioPlayer.STATE_PAUSED:
				case AudioPlayer.STATE_PREPARING:
				case AudioPlayer.STATE_COMPLETED:
					audioPlayer.play();
					break;
				default:
					break;
				}
			}
			break;
		case R.id.iv_stop:
			if (audioPlayer != null)
			{
				audioPlayer.rewind();
			}
			break;
		// The retry sends the same request again with freshly read location and session values.
		case R.id.tv_load_fail:
			loadShopDetail();
			break;
		}
	}

	/**
	 * 赞同商家
	 */
	public void loveShop()
	{
		SoapClient soapClient = new SoapClient(new PraiseResponseHandler(
				AroundRingDelActivity.this, AroundRingDelActivity.this, true,
				false));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The key here is "shopId", while loadShopDetail sends "shopid"; each is used with its own
		// operation.
		params.put("shopId", String.valueOf(shopId));
		params.put("imei", MyApplication.getInstance().getImei());
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication
				.getInstance().getUserInfo().sid);
		soapClient
				.request(
						"https://android.service.example/app/webservices/ring?wsdl",
						"http://ws.mobile.vendor.example/",
						"loveRingShop", params);
	}

	/**
	 * 拨打电话
	 */
	public void showCallDialog(final String phoneNumber)
	{
		final DialogAnimation type = DialogAnimation.RotateBottom;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(AroundRingDelActivity.this);

		// The divider color has alpha 00, so it is fully transparent. Button2 places the call, and
		// button1 only dismisses the dialog.
		dialogBuilder.withDividerColor("#00000000").withMessage(phoneNumber)
				.withMessageColor("#524d4f").isCancelableOnTouchOutside(true).withDuration(400).withEffect(type).withButton2Text("拨打")
				.withButton1Text("取消").isCancelableOnTouchOutside(false)
				.setButton2Click(new CallPhoneClickListener(this, dialogBuilder, phoneNumber))
				.setButton1Click(new DismissDialogClickListener(this, dialogBuilder)).show();
	}

	/**
	 * @see com.brivetia.shareling.view.adapter.CouponListAdapter.OnCouponSelectedListener
	 */
	@Override
	public void onCouponSelected(CouponsList coupons)
	{
		// 播放语音
		playLayout.setVisibility(View.VISIBLE);
		playNameView.setText(coupons.name);
		imageLoader.displayImage(coupons.icon, playLogo, imageOptions);
		// The first selection builds the player with that coupon's audio; later selections swap
		// the URL on the same player.
		if (audioPlayer == null)
		{
			audioPlayer = new AudioPlayer(this, timelineSeekBar, playTimeView,
					playDurationView, pauseButton, coupons.audio);
		} else
		{
			audioPlayer.playUrl(coupons.audio);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (audioPlayer != null)
		{
			// Pausing keeps the player, so playback can resume after the activity returns.
			audioPlayer.pause();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (audioPlayer != null)
		{
			// Nulling the field makes the next coupon selection build a new player, and hiding the
			// bar removes controls tied to the released one.
			audioPlayer.release();
			audioPlayer = null;
			playLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Covers a destroy without a preceding onStop release; after onStop the field is already
		// null and nothing happens.
		if (audioPlayer != null)
		{
			audioPlayer.release();
			audioPlayer = null;
		}
	}
}
