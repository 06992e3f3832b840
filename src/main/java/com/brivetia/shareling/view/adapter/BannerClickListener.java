/*
 * Turns a tap on a banner into an Intent chosen by the banner's type, then starts it through
 * ActivityNavigator from the adapter's activity.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Intent;
import android.view.View;

import com.brivetia.shareling.bean.banner.MainBanner;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.AdActivity;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;

class BannerClickListener implements
		View.OnClickListener {
	final BannerAdapter adapter;
	private final MainBanner banner;

	BannerClickListener(BannerAdapter adapter, MainBanner banner) {
		this.adapter = adapter;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Type 1 passes titleKey as the ad URL. Types 2 and 3 parse titleKey as an integer id, so
		// a non-numeric key throws NumberFormatException. Any other type leaves intent null and
		// the tap does nothing.
		switch (banner.type) {
		case 1:
			intent = new Intent(adapter.activity, AdActivity.class);
			intent.putExtra("ad_url", banner.titleKey);
			break;
		case 2:
			intent = new Intent(adapter.activity, ShopDelActivity.class);
			intent.putExtra("goodId", Integer.parseInt(banner.titleKey));
			// The shop id is fixed at 1 for goods opened from a banner, and the "from" extra marks
			// the banner as the source.
			intent.putExtra("shopId", 1);
			intent.putExtra("from", "banner");
			break;
		case 3:
			intent = new Intent(adapter.activity, RingDelActivity.class);
			intent.putExtra("RingID", Integer.parseInt(banner.titleKey));
			break;
		}
		if (null != intent)
			ActivityNavigator.startActivity(adapter.activity, intent, false, false);
	}
}
