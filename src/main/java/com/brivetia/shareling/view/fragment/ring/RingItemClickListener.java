/*
 * Opens AroundRingDelActivity for a tapped nearby ring. It passes the id of the item at the tapped
 * position in AroundFragment's rings as the ShopID extra.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.merchant.AroundRingDelActivity;

class RingItemClickListener implements AdapterView.OnItemClickListener {

  final AroundFragment fragment;

  RingItemClickListener(AroundFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(fragment.getActivity(),AroundRingDelActivity.class);
    // Position indexes fragment.rings directly, so that list must be the one the adapter last
    // received through setRings.
    intent.putExtra("ShopID", fragment.rings.get(position).id);
    ActivityNavigator.startActivity(fragment.getActivity(), intent, false, false);
  }
}
