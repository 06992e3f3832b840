/*
 * Parses the getOrderDetail response for EntityOrderDelActivity and renders it into that
 * activity's views. onSuccess first lets handleReturnInfo check the response, then stores the
 * order and fills in an empty Logistics object for orders that have none. It attaches the
 * logistics trail adapter when a trail is present, then writes the order and shipping text. A
 * missing carrier, tracking number or status shows a placeholder label instead of null.
 */
package com.brivetia.shareling.view.activity.order;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.Logistics;
import com.brivetia.shareling.bean.shop.OrderDel;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.adapter.LogisticsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * description:
 * [订单详情接口]数据解析器
 * @see {@link JsonGsonResponseHandlerWithNotify}
 */
class OrderDetailHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<OrderDel>> {
	private final EntityOrderDelActivity activity;

	/**
	 * @param activity     订单详情界面
	 * @param context
	 * @param showProgressDialog 请求期间是否显示加载框
	 * @param showToast          是否显示错误提示
	 */
	OrderDetailHandler(EntityOrderDelActivity activity, Context context,
					   boolean showProgressDialog, boolean showToast) {
		// The two flags go to the base class, which uses them for the loading dialog and error
		// toasts.
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	/**
	 * 请求结束时调用
	 */
	@Override
	public void onFinish() {
		super.onFinish();
	}

	/**
	 * 解析响应数据
	 *
	 * @param response 接口返回的数据
	 */
	@Override
	public void onSuccess(ReturnObjectInfo<OrderDel> response) {
		// Nothing is rendered unless handleReturnInfo returns true.
		if (handleReturnInfo(activity, response, true)) {
			if (response.data == null) {
				ToastUtil.show(activity.getApplicationContext(), "获取数据异常,请重试!");
			} else {
				activity.orderDel = response.data;
				// 未发货的订单没有物流信息, 承运公司等都显示暂无
				if (activity.orderDel.logistics == null) {
					// An empty Logistics lets the com, nu and status checks below run without a
					// separate null check on logistics.
					activity.orderDel.logistics = new Logistics();
				}
				// Without a trail, no adapter is set on the list.
				if (activity.orderDel.logistics.lastResult != null) {
					activity.logisticsAdapter = new LogisticsAdapter(activity,
							activity.orderDel.logistics.lastResult);
					activity.goodsListView.setAdapter(activity.logisticsAdapter);
				}
				ImageLoader.getInstance().displayImage(activity.orderDel.order.img_src, activity.logoView);
				activity.detailView.setText(activity.orderDel.order.slogan);
				// The price is prefixed with the yuan sign, e.g. good_price 25 shows as ￥25.
				activity.priceView.setText("￥" + activity.orderDel.order.good_price);
				activity.orderNumberView.setText("订单编号:" + activity.orderDel.order.order_no);
				if(activity.orderDel.logistics.com==null){
					activity.logisticsCompanyView.setText("承运公司:暂无");
				}else {
					activity.logisticsCompanyView.setText("承运公司:"
							+ activity.orderDel.logistics.com);
				}
				if(activity.orderDel.logistics.nu==null){
					activity.logisticsNumberView.setText("运单编号:暂无");
				}else {
					activity.logisticsNumberView.setText("运单编号:"
							+ activity.orderDel.logistics.nu);
				}
				String status=activity.orderDel.logistics.status;
				if(status!=null) {
					// Only polling (in transit) and shutdown (signed for) are mapped; any other
					// non-null status leaves the state view's current text.
					if (status.equals("polling")) {
						activity.logisticsStateView.setText("物流状态:运输中");
					} else if (status.equals("shutdown")) {
						activity.logisticsStateView.setText("物流状态:已签收");
					}
				}else {
					activity.logisticsStateView.setText("物流状态:暂无");
				}
				// Area and street address, like name and mobile below, are separated by two tab
				// characters.
				activity.receiverAddressView.setText("收货地址:"
						+ activity.orderDel.order.ship_area + "\t\t"
						+ activity.orderDel.order.ship_addr);
				activity.receiverTelView.setText("收货人:"
						+ activity.orderDel.order.ship_name + "\t\t"
						+ activity.orderDel.order.ship_mobile);
			}
		}
	}
}
