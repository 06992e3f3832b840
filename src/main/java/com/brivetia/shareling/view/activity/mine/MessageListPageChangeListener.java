/*
 * Keeps MessageListActivity's tab colors and currentPage in step with the ViewPager when the page
 * changes, whether by swipe or by setCurrentItem.
 */
package com.brivetia.shareling.view.activity.mine;

import android.support.v4.view.ViewPager;

import com.brivetia.shareling.R;

class MessageListPageChangeListener implements ViewPager.OnPageChangeListener {

	final MessageListActivity activity;
	
	MessageListPageChangeListener(MessageListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Both tabs go black first, then the tab for the new position gets the invite_title color;
		// a position other than 0 or 1 leaves both black.
		activity.resetTabColors();
	     switch (position) {
			case 0:
		        activity.systemTab.setTextColor(activity.getResources().getColor(R.color.invite_title));
				break;
			case 1:
		        activity.personTab.setTextColor(activity.getResources().getColor(R.color.invite_title));
				break;
			default:
				break;
		}
	     // Written for any position, including one with no matching tab.
	     activity.currentPage = position;
	}
	
}
