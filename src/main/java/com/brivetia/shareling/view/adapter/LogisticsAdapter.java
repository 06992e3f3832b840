/*
 * Draws a logistics trace as a vertical timeline, one row per Logistics_last_result with its
 * context text and time. getView styles each row by its position. The first row is green, with a
 * green point and no upper connector, and later rows are black with a gray point. The last row
 * hides its lower connector and divider, and with a single entry both rules apply to the same row.
 * setLogisticsList swaps in a new list and refreshes it.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.shop.Logistics_last_result;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.ArrayList;

public class LogisticsAdapter extends BaseShareAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Logistics_last_result> logisticsList;

	public LogisticsAdapter(Activity activity,
			ArrayList<Logistics_last_result> logisticsList) {
		this.activity = activity;
		this.logisticsList = logisticsList;
		inflater = this.activity.getLayoutInflater();
	}

	public void setLogisticsList(ArrayList<Logistics_last_result> logisticsList) {
		this.logisticsList = logisticsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return logisticsList == null ? 0 : logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here; call it only with a position below getCount.
		return logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.logistics_item, null);
		}
		Logistics_last_result logistics = logisticsList.get(position);
		TextView tvDetail = ViewFinder.findViewCached(convertView, R.id.tv_detail);
		TextView tvTime = ViewFinder.findViewCached(convertView, R.id.tv_time);
		ImageView ivPoint = ViewFinder.findViewCached(convertView, R.id.iv_point);
		View viewCeil = ViewFinder.findViewCached(convertView, R.id.view_ceil);
		View viewFloor = ViewFinder.findViewCached(convertView, R.id.view_floor);
		View viewDivder = ViewFinder.findViewCached(convertView, R.id.view_divder);
		// Both branches set every property because a recycled row may come from another position.
		if (position == 0) {
			viewCeil.setVisibility(View.INVISIBLE);
			tvDetail.setTextColor(activity.getResources().getColor(
					R.color.green));
			tvTime.setTextColor(activity.getResources().getColor(R.color.green));
			ivPoint.setImageResource(R.drawable.green_point);
		} else {
			viewCeil.setVisibility(View.VISIBLE);
			tvDetail.setTextColor(activity.getResources().getColor(
					android.R.color.black));
			tvTime.setTextColor(activity.getResources().getColor(
					android.R.color.black));
			ivPoint.setImageResource(R.drawable.gray_point);
		}
		// The check uses the live list size, so after setLogisticsList the last row is worked out
		// again on the next bind.
		if (position == logisticsList.size() - 1) {
			viewFloor.setVisibility(View.INVISIBLE);
			viewDivder.setVisibility(View.GONE);
		} else {
			viewFloor.setVisibility(View.VISIBLE);
			viewDivder.setVisibility(View.VISIBLE);
		}
		tvDetail.setText(logistics.context);
		tvTime.setText(logistics.time);
		return convertView;
	}

}
