/*
 * Static page that only sets its layout and title; it loads no data.
 */
package com.brivetia.shareling.view.activity.shop;

import android.os.Bundle;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.activity.BaseActivity;

/**
 * 商城说明
 */
public class MallDescriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_description);
		titleHelper.setTitle("商城说明");
	}
}
