/*
 * Opens RingDelActivity for the tapped merchant of a ScheduleFragment. It passes the ring ID and a
 * "type" extra of 3, which LocalItemClickListener does not send.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;

class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
	final ScheduleFragment fragment;
	
	ScheduleItemClickListener(ScheduleFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View layout, int position,
			long index) {
		Intent intent = new Intent(fragment.getActivity(), RingDelActivity.class);
		// The position indexes fragment.merchants directly.
		intent.putExtra("RingID", fragment.merchants.get(position).getRingID());
		intent.putExtra("type", 3);
		ActivityNavigator.startActivity(fragment.getActivity(), intent, false,false);
	}
}
