/*
 * Keeps a RingFragment's tab header in step with its ViewPager. While a page scrolls, the
 * tabLine's left margin slides by half the screen width per page. When a page settles, its tab
 * text turns white and currentTab takes its index.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

class RingPageChangeListener implements ViewPager.OnPageChangeListener {
	final RingFragment fragment;
	
	RingPageChangeListener(RingFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//arg0为container的index，arg1为偏移量，arg2为像素量
		if(fragment.currentTab == 0 && arg0 == 0){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.tabLine.getLayoutParams();
			params.leftMargin = (int) (fragment.currentTab * (fragment.screenWidth / 2) + arg1 * (fragment.screenWidth * 1.0 / 2));
			fragment.tabLine.setLayoutParams(params);
			
		}else if(fragment.currentTab == 1 && arg0 == 0){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.tabLine.getLayoutParams();
			params.leftMargin = (int) (fragment.currentTab * (fragment.screenWidth / 2) - (1 - arg1) * (fragment.screenWidth * 1.0 / 2));
			fragment.tabLine.setLayoutParams(params);
			
		}else if(fragment.currentTab == 1 && arg0 == 1){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.tabLine.getLayoutParams();
			params.leftMargin = (int) (fragment.currentTab * (fragment.screenWidth / 2) + arg1 * (fragment.screenWidth * 1.0 / 2));
			fragment.tabLine.setLayoutParams(params);
			
		}else if(fragment.currentTab == 2 && arg0 == 1){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.tabLine.getLayoutParams();
			params.leftMargin = (int) (fragment.currentTab * (fragment.screenWidth / 2) - (1 - arg1) * (fragment.screenWidth * 1.0 / 2));
			fragment.tabLine.setLayoutParams(params);
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		//position为container的index
		fragment.resetTabColors();
		switch (position) {
		case 0:
			fragment.localTab.setTextColor(fragment.getResources().getColor(android.R.color.white));
			break;
		case 1:
			fragment.scheduleTab.setTextColor(fragment.getResources().getColor(android.R.color.white));
			break;
		default:
			break;
		}
		fragment.currentTab = position;
	}
}
