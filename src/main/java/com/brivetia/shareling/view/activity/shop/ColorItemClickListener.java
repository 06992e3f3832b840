/*
 * Handles taps on the colour grid of ShopDelActivity. It marks the tapped colour as the only
 * selected one and enables only the sizes that some spec pairs with that colour. If a size is
 * already selected, it takes stock, SKU id and delivery price from the matching spec. It reads and
 * rewrites the activity's shared attribute lists and SKU fields, while SizeItemClickListener does
 * the same from the size side.
 */
package com.brivetia.shareling.view.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.bean.shop.Spec;

import java.util.ArrayList;
import java.util.List;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
	final ShopDelActivity activity;

	ColorItemClickListener(ShopDelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Disabled colours and a repeat tap on the selected colour are ignored, so nothing below
		// runs for them.
		if (activity.colorAttrs.get(position).enable && !activity.colorAttrs.get(position).isSelected) {
			int selectedID = activity.colorAttrs.get(position).unit_id;
			for (ShopAttr color : activity.colorAttrs) {
				if (color.unit_id == selectedID) {
					color.isSelected = true;
				} else {
					color.isSelected = false;
				}
			}
			List<Integer> enables = new ArrayList<Integer>();
			for (Spec spec : activity.specs) {
				// Specs hold the size unit at group index 0 and the colour at index 1. With specs
				// (size 1, colour 10), (size 2, colour 10) and (size 2, colour 11), a tap on
				// colour 11 gives enables [2].
				if (spec.group.get(1).unit_id == selectedID) {
					enables.add(spec.group.get(0).unit_id);
				}
			}
			String currentSkuId = null;
			int currentStock = 0;
			for (ShopAttr size : activity.sizeAttrs) {
				size.enable = true;
				if (enables.contains(size.unit_id)) {
					size.enable = true;
					if (size.isSelected) {
						for (Spec spec : activity.specs) {
							if (spec.group.get(1).unit_id == selectedID && spec.group.get(0).unit_id == size.unit_id) {
								currentStock = Integer.parseInt(spec.amount);
								currentSkuId = spec.id;
								activity.mailPrice = spec.delivery;
							}
						}
					}
				} else {
					// A size that no spec pairs with this colour is disabled and deselected, so an
					// old size cannot stay chosen with the new colour.
					size.enable = false;
					if (size.isSelected) {
						size.isSelected = false;
					}
				}
			}
			activity.colorAdapter.setAttrs(activity.colorAttrs);
			activity.sizeAdapter.setAttrs(activity.sizeAttrs);

			// The count text must hold a plain integer, or parseInt throws.
			int number = Integer.parseInt(activity.countText.getText().toString().trim());

			// With no size selected, currentSkuId stays null: only the label resets, and stock and
			// skuId keep their earlier values.
			if (!TextUtils.isEmpty(currentSkuId)) {
				activity.stockText.setText("库存" + currentStock + "件");
				activity.stock = currentStock;
				// The count becomes 1 only when a different SKU replaces an earlier one and the
				// count exceeds its stock: count 4 with new stock 3 becomes 1, while count 2
				// stays.
				if (!TextUtils.isEmpty(activity.skuId) && !activity.skuId.equals(currentSkuId)
						&& number > activity.stock) {
					activity. countText.setText("1");
				}
				activity.skuId = currentSkuId;
			} else {
				activity.stockText.setText("库存");
			}
		}
	}
}
