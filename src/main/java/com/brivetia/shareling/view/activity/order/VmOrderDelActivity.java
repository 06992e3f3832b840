/*
 * Shows the order detail layout that OrderItemClickListener opens for orders whose type is false;
 * it sets only the layout and title and sends no request.
 */
package com.brivetia.shareling.view.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.activity.BaseActivity;

/**
 * description:
 * [售货机订单]详情界面
 */
public class VmOrderDelActivity extends BaseActivity {
	private TextView detailView;
	private TextView priceView;
	private TextView logisticsStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vmorderdel);
		// The title is set after setContentView, in the same order as in the physical-store detail
		// screen.
		titleHelper.setTitle("订单详情");
	}

}
