/*
 * Builds every welcome page up front, one per image resource. Each page except the last is a plain
 * ImageView with the image as its background. The last is an inflated layout with the image behind
 * a button that uses EnterMainClickListener. The pager adds and removes these same prebuilt views
 * by position, so each page view is created once and reused.
 */
package com.brivetia.shareling.view.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetia.shareling.R;

import java.util.ArrayList;

public class WelComePagerAdapter extends PagerAdapter {
	public Activity activity;
	/** image */
	private int[] pageImages = { R.drawable.sp2,
			R.drawable.sp3,R.drawable.sp4, };

	private ArrayList<View> pageViews;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addPage(container, position);
	}

	public WelComePagerAdapter(Activity activity) {

		this.activity = activity;
		pageViews = new ArrayList<View>();
		// With the three images here, pages 0 and 1 become ImageViews and page 2 becomes the
		// layout with the button.
		for (int i = 0; i < pageImages.length; i++) {
			if (i != pageImages.length - 1) {
				ImageView img = new ImageView(activity);
				img.setBackgroundResource(pageImages[i]);
				pageViews.add(img);
			} else {
				View lastPager = View.inflate(activity, R.layout.viewpager_last,
						null);
				LinearLayout ll = (LinearLayout) lastPager
						.findViewById(R.id.ll_viewpager);
				ll.setBackgroundResource(pageImages[i]);
				Button bt = (Button) lastPager.findViewById(R.id.bt_viewpager);
				bt.setOnClickListener(new EnterMainClickListener(this,activity));
				pageViews.add(lastPager);
			}

		}

	}

	/**
	 * page counter
	 */
	@Override
	public int getCount() {
		// The page count matches pageViews' size, since the constructor builds exactly one view
		// per image.
		return pageImages.length;
	}

	/**
	 * judge whether objects have that same view
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// addPage returns the page view itself as the key, so comparing identities is enough to
		// match a view to its page.
		return view == object;
	}

	/**
	 * add page
	 */
	public View addPage(ViewGroup container, int position) {
		// The prebuilt view is added filling the container; because a view can have only one
		// parent, it has to be removed by destroyItem before it can be added again.
		container.addView(pageViews.get(position),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return pageViews.get(position);
	}

	/**
	 * remove页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		// The view is looked up again by position; it is the same object that addPage returned for
		// that position.
		container.removeView(pageViews.get(position));
	}

}
