/*
 * Shows the details of one physical-store order. onCreate reads the shop ID and order number from
 * the launching intent, initView binds the views, and loadOrderDetail sends a SOAP getOrderDetail
 * request. The response goes to OrderDetailHandler, which stores the parsed OrderDel in orderDel
 * and fills the package-private view fields directly, so every one of them must be bound before
 * the request is sent.
 */
package com.brivetia.shareling.view.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.OrderDel;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.LogisticsAdapter;
import com.brivetia.shareling.view.widget.CustomListView;

import java.util.HashMap;

/**
 * description:
 * 实体店订单详情界面
 */
public class EntityOrderDelActivity extends BaseActivity {
	/**
	 * 商家ID
	 */
	private int shopId;
	/**
	 * 订单编号
	 */
	private String orderNo;
	/**
	 * 订单编号
	 */
	TextView orderNumberView;
	/**
	 * 物品图片
	 */
	ImageView logoView;
	/**
	 * 物品描述
	 */
	TextView detailView;
	/**
	 * 物品价格
	 */
	TextView priceView;
	/**
	 * 承运公司
	 */
	TextView logisticsCompanyView;
	/**
	 * 物流状态
	 */
	TextView logisticsStateView;
	/**
	 * 运单编号
	 */
	TextView logisticsNumberView;
	/**
	 * 收货地址
	 */
	TextView receiverAddressView;
	/**
	 * 收货电话
	 */
	TextView receiverTelView;

	/**
	 * 物流信息列表
	 */
	CustomListView goodsListView;
	/**
	 * Only OrderDetailHandler creates this, and only when the response carries a logistics trail
	 * (lastResult); otherwise it stays null.
	 */
	LogisticsAdapter logisticsAdapter;

	/**
	 * 订单详情
	 */
	OrderDel orderDel;

	/**
	 * 实体店订单详情界面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entityorderdel);
		// Defaults to 0 when the intent has no shop_id extra; OrderItemClickListener supplies it
		// together with order_no.
		shopId = getIntent().getIntExtra("shop_id", 0);
		orderNo = getIntent().getStringExtra("order_no");
		initView();
	}

	/**
	 * 控件加载
	 */
	private void initView() {
		titleHelper.setTitle("订单详情");
		logoView = (ImageView) findViewById(R.id.iv_logo);
		detailView = (TextView) findViewById(R.id.tv_detail);
		priceView = (TextView) findViewById(R.id.tv_price);
		logisticsStateView = (TextView) findViewById(R.id.tv_logictics_state);
		goodsListView = (CustomListView) findViewById(R.id.listview);
		receiverTelView = (TextView) findViewById(R.id.receiver_tel);
		receiverAddressView = (TextView) findViewById(R.id.receiver_add);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		logisticsCompanyView = (TextView) findViewById(R.id.tv_logictics_company);
		logisticsNumberView = (TextView) findViewById(R.id.tv_logictics_number);
		// Called last so that every view field is already assigned when the handler writes into
		// it.
		loadOrderDetail();
	}

	/**
	 * 加载实体店订单详情
	 */
	private void loadOrderDetail() {
		SoapClient client = new SoapClient(new OrderDetailHandler(this,
				this, true, false));
		HashMap<String, Object> params = new HashMap<>();
		// An empty sid is sent when no user is logged in.
		params.put("sid", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().sid);
		params.put("imei", MyApplication.getInstance().getImei());
		// Sent as a string, e.g. shop ID 12 becomes "12".
		params.put("shop_id", shopId + "");
		params.put("order_no", orderNo);
		client.request("https://android.service.example/service/webservices/good?wsdl",
				"http://ws.mobile.vendor.example/",
				"getOrderDetail", params);
	}

}
