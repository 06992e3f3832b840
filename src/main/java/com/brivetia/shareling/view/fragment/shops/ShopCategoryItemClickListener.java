/*
 * Selects the tapped category of a ShopCategoryPopup, using the click position as an index into
 * its categories, then closes the popup.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.view.View;
import android.widget.AdapterView;

class ShopCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final ShopCategoryPopup popup;
	
	ShopCategoryItemClickListener(ShopCategoryPopup popup){
		this.popup = popup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		popup.selectCategory(popup.categories.get(arg2));
		popup.dismiss();
	}
}
