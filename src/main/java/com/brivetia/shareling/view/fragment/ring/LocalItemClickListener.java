/*
 * Opens RingDelActivity for the tapped merchant of a LocalFragment, passing that merchant's ring
 * ID as the "RingID" extra.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;

class LocalItemClickListener implements AdapterView.OnItemClickListener {
	final LocalFragment fragment;
	
	LocalItemClickListener(LocalFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View layout, int position,
			long index) {
		Intent intent = new Intent(fragment.getActivity(), RingDelActivity.class);
		// The click position indexes fragment.merchants directly, so that list must be in the
		// order the grid shows.
		intent.putExtra("RingID", fragment.merchants.get(position).getRingID());
		ActivityNavigator.startActivity(fragment.getActivity(), intent, false,false);
	}
}
