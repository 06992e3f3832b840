/*
 * Adds no behaviour to ScrollView; each of the three constructors only passes its arguments to the
 * matching ScrollView constructor, so it acts as a plain ScrollView in layouts.
 */
package com.brivetia.shareling.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情页的ScrollView，横向滑动由其中的ViewFlow处理
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
