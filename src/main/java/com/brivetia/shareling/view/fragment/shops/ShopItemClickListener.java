/*
 * Opens ShopDelActivity for the tapped shop item. It copies the item's shop and good IDs, reason,
 * content, sales, type and one price into extras.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
	final ShopsFragmentNew fragment;
	
	ShopItemClickListener(ShopsFragmentNew fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), ShopDelActivity.class);
		// The position indexes fragment.shopList directly, so that list must match the grid
		// adapter's order.
		intent.putExtra("shopId", fragment.shopList.get(position).shop_id);
		intent.putExtra("goodId", fragment.shopList.get(position).good_id);
		intent.putExtra("reason", fragment.shopList.get(position).reason);
		intent.putExtra("content", fragment.shopList.get(position).content);
		intent.putExtra("sales", fragment.shopList.get(position).sales);
		intent.putExtra("type", fragment.shopList.get(position).type);
		// price_flag picks the price: true sends discount_price and false sends original_price,
		// both under the same "price" key.
		if(fragment.shopList.get(position).price_flag){
			intent.putExtra("price", fragment.shopList.get(position).discount_price);
		}else{
			intent.putExtra("price", fragment.shopList.get(position).original_price);
		}
		ActivityNavigator.startActivity(fragment.getActivity(), intent, false,false);
	}
}
