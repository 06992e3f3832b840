/*
 * Handles taps on the size grid, with behaviour chosen by the size of the product's sku list. With
 * one attribute, the tapped size alone selects a spec. With two, it mirrors
 * ColorItemClickListener: only colours that some spec pairs with the size stay enabled, and the
 * SKU comes from the selected colour. Both paths then update the activity's stock label, stock,
 * skuId and possibly the quantity.
 */
package com.brivetia.shareling.view.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.bean.shop.Spec;

import java.util.ArrayList;
import java.util.List;

class SizeItemClickListener implements AdapterView.OnItemClickListener {
	final ShopDelActivity activity;

	SizeItemClickListener(ShopDelActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes sizeAttrs directly, so the grid's adapter must list sizes in the same
		// order.
		int selectedID = activity.sizeAttrs.get(position).unit_id;
		int currentStock = 0;
		String currentSkuId = null;
		// For any other sku count the switch changes nothing, currentSkuId stays null, and only
		// the stock label is reset below.
		switch (activity.shopDetail.sku.size()) {
		case 1:

			// One-attribute products ignore enable; only a repeat tap on the already selected size
			// is skipped.
			if (!activity.sizeAttrs.get(position).isSelected) {

				for (ShopAttr size : activity.sizeAttrs) {
					if (size.unit_id == selectedID) {
						size.isSelected = true;
					} else {
						size.isSelected = false;
					}
				}
				// If several specs share this size, the last match sets stock, SKU and delivery
				// price.
				for (Spec spec : activity.specs) {
					if (spec.group.get(0).unit_id == selectedID) {
						currentStock = Integer.parseInt(spec.amount);
						currentSkuId = spec.id;
						activity.mailPrice = spec.delivery;
					}
				}
				activity.sizeAdapter.setAttrs(activity.sizeAttrs);
			} else {
				return;
			}
			break;
		case 2:
			// Disabled sizes and a repeat tap on the selected size return early, leaving both
			// grids untouched.
			if (activity.sizeAttrs.get(position).enable && !activity.sizeAttrs.get(position).isSelected) {

				for (ShopAttr size : activity.sizeAttrs) {
					if (size.unit_id == selectedID) {
						size.isSelected = true;
					} else {
						size.isSelected = false;
					}
				}
				List<Integer> enables = new ArrayList<Integer>();
				for (Spec spec : activity.specs) {
					// With specs (size 1, colour 10), (size 2, colour 10) and (size 2, colour 11),
					// tapping size 1 gives enables [10], so colour 11 is disabled and deselected.
					if (spec.group.get(0).unit_id == selectedID) {
						enables.add(spec.group.get(1).unit_id);
					}
				}

				for (ShopAttr color : activity.colorAttrs) {
					color.enable = true;
					if (enables.contains(color.unit_id)) {
						color.enable = true;
						// A full SKU exists only when a colour is already selected; otherwise
						// currentSkuId stays null.
						if (color.isSelected) {
							for (Spec spec : activity.specs) {
								if (spec.group.get(0).unit_id == selectedID
										&& spec.group.get(1).unit_id == color.unit_id) {
									currentStock = Integer.parseInt(spec.amount);
									currentSkuId = spec.id;
									activity.mailPrice = spec.delivery;
								}
							}
						}
					} else {
						color.enable = false;
						if (color.isSelected) {
							color.isSelected = false;
						}
					}
				}
				activity.colorAdapter.setAttrs(activity.colorAttrs);
				activity.sizeAdapter.setAttrs(activity.sizeAttrs);
			} else {
				return;
			}
			break;

		}

		// The count text must hold an integer, or parseInt throws.
		int number = Integer.parseInt(activity.countText.getText().toString().trim());
		if (!TextUtils.isEmpty(currentSkuId)) {
			activity.stockText.setText("库存" + currentStock + "件");
			activity.stock = currentStock;
			// The count becomes 1 only when a different SKU replaces an earlier one and the count
			// exceeds its stock: count 4 with new stock 3 becomes 1, while count 2 stays.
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
