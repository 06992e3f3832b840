/*
 * Lists a user's orders, one row per OrderList, with a button to confirm receipt of shipped goods.
 * Tapping that button opens a confirmation dialog through showDialog. Choosing confirm dismisses
 * the dialog and calls confirmReceipt, which posts the order to the receivteGood web service and
 * hides the button when the reply code is 0. refresh swaps the backing list and redraws, and
 * getCount treats a null list as empty.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.WebServiceUtils;
import com.brivetia.shareling.util.view.ToastUtil;
import com.brivetia.shareling.util.view.ViewHolder;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAdapter extends MyBaseAdapter {
	private Activity mcontext;
	private ArrayList<OrderList> mlists;
	private LayoutInflater inflater;	


	public OrderListAdapter(Activity context, ArrayList<OrderList> lists) {
		this.mcontext = context;
		this.mlists = lists;
		this.inflater = mcontext.getLayoutInflater();
	}
	
	/**
	 * Replaces the list reference without copying; passing null empties the view.
	 */
	public void refresh(ArrayList<OrderList> data){
		this.mlists = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_list, null);
		}
		// info and confirm_got_goods are final so the click listener below can capture them for
		// this row.
		final OrderList info = mlists.get(position);
		ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_createtime = ViewHolder.get(convertView, R.id.tv_createtime);
		TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
		final TextView confirm_got_goods = ViewHolder.get(convertView, R.id.confirm_got_goods);
		//-数据显示
		tv_price.setText("￥" + info.good_price);
		// Loads img_src asynchronously into the logo using ImageLoader's default display options.
		ImageLoader.getInstance().displayImage(info.img_src, iv_logo);
		tv_name.setText(info.slogan);
		tv_createtime.setText(info.createtime);
		tv_amount.setText("x" + info.amount);
		//com_no不为空时显示收货按钮
		if(!TextUtils.isEmpty(info.com_no)){
			confirm_got_goods.setVisibility(View.VISIBLE);
			switch (info.state) {
				case 1:// 1 已发送
					confirm_got_goods.setEnabled(true);
					confirm_got_goods.setText("确认收货");
					break;
				case 2:// 2收货
					confirm_got_goods.setEnabled(false);
					confirm_got_goods.setText("已收货");
					break;
				default:
					break;
			}
		}else{
			confirm_got_goods.setVisibility(View.GONE);
		}
		// Every visible button gets this listener, but a disabled one (state 2) does not receive
		// clicks.
		confirm_got_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确认收货
				showDialog("确认收货?",info,confirm_got_goods);
			}
		});
		return convertView;
	}
	
	/** 
	 * 确认收货
	 */
	private void confirmReceipt(final OrderList info , final TextView confirm_got_goods) {
		// Sends sid, goods_id as a string, and order_no. On an accepted reply it always toasts the
		// server message, but hides the button only when code is 0.
		WebServiceUtils wu = new WebServiceUtils(
				new JsonGsonResponseHandlerWithNotify<BaseReturnInfo>(
						this.mcontext, true, false) {

					@Override
					public void onSuccess(BaseReturnInfo result) {
						if (handleError(mcontext, result, true)) {
							ToastUtil.showShort(mcontext, result.msg);
							if(result.code==0){
								//隐藏确认收货按钮
								confirm_got_goods.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
		HashMap<String, Object> param = new HashMap<String, Object>();
		// sid is an empty string when no user is logged in.
		param.put("sid", MyApplication.getInstance().getUserinfo() == null ? ""
				: MyApplication.getInstance().getUserinfo().sid);
		param.put("good_id", String.valueOf(info.goods_id));
		param.put("order_no", info.order_no);
		wu.callWebService(
				"https://android.vendor.example/app/webservices/good?wsdl",
				"http://ws.mobile.vendor.example/", "receivteGood",
				param);
	}
	
	/**
	 * Builds a two-button confirmation dialog. Button2 (confirm) dismisses it and then runs
	 * confirmReceipt for the captured row; button1 (cancel) only dismisses. Nothing is sent unless
	 * the user confirms.
	 */
	public void showDialog(String msg,final OrderList info , final TextView confirm_got_goods) {
		DialogAnimation effect = DialogAnimation.RotateBottom;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mcontext);
		// The divider colour #00000000 has zero alpha, so the divider is drawn fully transparent.
		dialogBuilder
				.withDividerColor("#00000000")
				.withMessage(msg)
				.withMessageColor("#524d4f")
				.isCancelableOnTouchOutside(true).withDuration(400)
				.withEffect(effect)
				.withButton2Text("确定")
				.withButton1Text("取消")
				.isCancelableOnTouchOutside(false)
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing before the request starts keeps the dialog from staying open
						// while the call runs.
						dialogBuilder.dismiss();
						//执行确认收货
						confirmReceipt(info , confirm_got_goods);
					}
				}).setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				})

				.show();
	}

}
