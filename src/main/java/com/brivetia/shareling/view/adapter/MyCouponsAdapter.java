/*
 * Shows a user's coupons in a list, one row per Coupon, and lets the user redeem a coupon through
 * a web-service call. The hosting Activity supplies both the inflater and the callback. It must
 * implement BonusListenter, because getView wires each row's use button to getData, and getData
 * hands a successful reply back through showBonus. refresh swaps the backing list and redraws, and
 * getCount treats a null list as empty.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.coupon.Coupon;
import com.brivetia.shareling.bean.coupon.UseCoupons;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.WebServiceUtils;
import com.brivetia.shareling.util.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponsAdapter extends MyBaseAdapter {
	private Activity mcontext;
	private ArrayList<Coupon> mlists;
	private LayoutInflater inflater;
	/**
	 * The Activity passed to the constructor, cast to this interface, so it receives the result of
	 * each successful redemption.
	 */
	private BonusListenter listenter;
	
	/**
	 * Callback the host Activity implements to react to a redeemed coupon; showBonus runs once for
	 * each useCouponsById reply that handleError accepts.
	 */
	public interface BonusListenter{
		void showBonus(UseCoupons bonus);
	}
	
	public MyCouponsAdapter(Activity context, ArrayList<Coupon> lists) {
		this.mcontext = context;
		this.mlists = lists;
		this.inflater = mcontext.getLayoutInflater();
		// Throws ClassCastException at construction if the Activity does not implement
		// BonusListenter, so the host must implement it before creating the adapter.
		this.listenter = (BonusListenter)context;
	}
	
	/**
	 * Replaces the list reference rather than copying items, so later changes to data show on the
	 * next redraw; null is allowed and shows no rows.
	 */
	public void refresh(ArrayList<Coupon> data){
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
		// Reuses a recycled row when the list view supplies one; every branch below resets
		// colours, visibility and enabled state so an earlier coupon's look does not carry over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_coupons, null);
		}
		final Coupon info = mlists.get(position);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_code = ViewHolder.get(convertView, R.id.tv_code);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView btn_use = ViewHolder.get(convertView, R.id.btn_use);
		LinearLayout bg = ViewHolder.get(convertView, R.id.ll_main);
		//-数据显示
		tv_name.setText(info.merchantName);
		// The int cast drops the fraction, so a money value of 9.9 is shown as ￥9.
		tv_price.setText("￥" +(int) info.money);
		// Builds name(used/total); for example, a coupon named Lunch with usedCount 2 and sumCount
		// 5 shows Lunch(2/5).
		tv_content.setText(new StringBuilder().append(info.couponsName)
				.append("(").append(info.usedCount).append("/").append(info.sumCount).append(")").toString());
		String date = DateUtil.dateToStr(info.expiredTime);
		
		// When flag is true the use button is disabled. The row is then greyed with no code or
		// time if discountCode is empty, or shows the code and the expiry label if one exists.
		// When flag is false the button stays active and the deadline label is shown without a
		// code.
		if(info.flag){
			btn_use.setEnabled(false);
			if(TextUtils.isEmpty(info.discountCode)){
				//没有优惠码，字体改为灰色
				tv_price.setTextColor(mcontext.getResources().getColor(R.color.gray_bg));
				tv_name.setTextColor(mcontext.getResources().getColor(R.color.gray_bg));
				tv_content.setTextColor(mcontext.getResources().getColor(R.color.gray_bg));
				tv_code.setTextColor(mcontext.getResources().getColor(R.color.gray_bg));
				tv_time.setVisibility(View.INVISIBLE);
				tv_code.setVisibility(View.GONE);
				bg.setBackgroundResource(R.drawable.coupons__used_bg);
			}else{
				tv_price.setTextColor(mcontext.getResources().getColor(R.color.invite_title));
				tv_name.setTextColor(mcontext.getResources().getColor(android.R.color.black));
				tv_content.setTextColor(mcontext.getResources().getColor(android.R.color.black));
				tv_code.setTextColor(mcontext.getResources().getColor(android.R.color.black));
				tv_time.setVisibility(View.VISIBLE);
				tv_code.setVisibility(View.VISIBLE);
				tv_time.setText("失效时间:" + date);
				tv_code.setText("优惠码:" + info.discountCode);
				bg.setBackgroundResource(R.drawable.coupons_bg);
			}
		}else{
			tv_price.setTextColor(mcontext.getResources().getColor(R.color.invite_title));
			tv_name.setTextColor(mcontext.getResources().getColor(android.R.color.black));
			tv_content.setTextColor(mcontext.getResources().getColor(android.R.color.black));
			tv_code.setTextColor(mcontext.getResources().getColor(android.R.color.black));
			btn_use.setEnabled(true);
			tv_time.setVisibility(View.VISIBLE);
			tv_code.setVisibility(View.GONE);
			tv_time.setText("截止时间:" + date);
			bg.setBackgroundResource(R.drawable.coupons_bg);
		}
		// A new listener is set on each bind, so a recycled button always redeems the coupon at
		// its current position.
		btn_use.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//使用优惠券
				getData(info.id);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Sends the coupon id with the user's sid and number to useCouponsById; result.data reaches
	 * the listener only when handleError accepts the reply.
	 */
	private void getData(int id) {
		WebServiceUtils wu = new WebServiceUtils(
				new JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UseCoupons>>(
						this.mcontext, true, false) {

					@Override
					public void onSuccess(ReturnObjectInfo<UseCoupons> result) {
						if (handleError(mcontext, result, true)) {
							UseCoupons useCoupons = result.data;
							listenter.showBonus(useCoupons);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
		HashMap<String, Object> param = new HashMap<String, Object>();
		// With no logged-in user, both sid and number are sent as empty strings rather than left
		// out.
		param.put("sid", MyApplication.getInstance().getUserinfo() == null ? ""
				: MyApplication.getInstance().getUserinfo().sid);
		param.put("number", MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().number);
		param.put("id", id);
		wu.callWebService(
				"https://android.vendor.example/app/webservices/useCoupons?wsdl",
				"http://ws.mobile.vendor.example/", "useCouponsById",
				param);
	}

}
