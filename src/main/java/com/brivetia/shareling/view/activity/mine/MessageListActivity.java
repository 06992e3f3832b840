/*
 * Builds a two-tab message screen. A ViewPager holds a SystemMessageFragment at page 0 and a
 * PersonMessageFragment at page 1, and the tv_system and tv_person text views act as tabs. Tapping
 * a tab recolors it and moves the pager. Page changes reach MessageListPageChangeListener, which
 * recolors the tabs through resetTabColors and the package-visible tab fields. Both paths write
 * currentPage, so it follows the shown page.
 */
package com.brivetia.shareling.view.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.activity.BaseFragmentActivity;
import com.brivetia.shareling.view.fragment.message.PersonMessageFragment;
import com.brivetia.shareling.view.fragment.message.SystemMessageFragment;

import java.util.ArrayList;

/**
 * 消息
 */
public class MessageListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView titleView;
	private ViewPager viewPager;
	/**
	 * Package-visible so that MessageListPageChangeListener can recolor the tabs.
	 */
	TextView systemTab;
	TextView personTab;
	
	private PersonMessageFragment personFragment;
	private SystemMessageFragment systemFragment;
	private ArrayList<Fragment> fragments;
	/**
	 * Index of the shown page: 0 for system messages, 1 for person messages.
	 */
	int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		initViews();
	}

	/**
	 * Paints both tabs black; callers then color the selected tab, so at most one stands out.
	 */
	protected void resetTabColors(){
        systemTab.setTextColor(getResources().getColor(android.R.color.black));
        personTab.setTextColor(getResources().getColor(android.R.color.black));
	}
	
	public void initViews() {
		
		titleView = (TextView) findViewById(R.id.tv_title_name);
		titleView.setText(getString(R.string.message_list));
		
		findViewById(R.id.rl_title_back).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		systemTab = (TextView) findViewById(R.id.tv_system);
		systemTab.setOnClickListener(this);
		personTab = (TextView) findViewById(R.id.tv_person);
		personTab.setOnClickListener(this);
		
		systemFragment = new SystemMessageFragment();
		personFragment = new PersonMessageFragment();
		
		// The order of this list sets the page order, which must match the 0 and 1 used in onClick
		// and in the page listener.
		fragments = new ArrayList<Fragment>();
		fragments.add(systemFragment);
		fragments.add(personFragment);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
		// This selection recolors no tab, because the page listener is only attached on the next
		// line.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MessageListPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_system:
		        resetTabColors();
		        systemTab.setTextColor(getResources().getColor(R.color.invite_title));
		        currentPage = 0;
		        // When the page actually changes, setCurrentItem also calls onPageSelected, which
		        // repeats the same coloring and currentPage write.
		        viewPager.setCurrentItem(currentPage);
				break;
			case R.id.tv_person:
		        resetTabColors();
		        personTab.setTextColor(getResources().getColor(R.color.invite_title));
		        currentPage = 1;
		        viewPager.setCurrentItem(currentPage);
				break;
			case R.id.rl_title_back:
				finish();
				break;
			default:
				break;
			}
	}
	
	/**
	 * getCount and getItem read the list set by the two-argument constructor, which is the one
	 * initViews uses.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns the default, POSITION_UNCHANGED, so existing pages are kept when
			// notifyDataSetChanged runs.
			return super.getItemPosition(object);
		}
	}

}
