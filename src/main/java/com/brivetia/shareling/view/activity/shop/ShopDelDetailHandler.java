/*
 * Applies a ShopDel product-detail reply to ShopDelActivity's fields and views. After the shared
 * return-info check, it stores the detail and the spec list. It sets up the auto-scrolling banner
 * and the logo image when banner entries exist. It then uses the sku list to configure up to two
 * attribute grids, finishing with the activity's bindGridListeners. A rejected reply, null data or
 * a transport failure each show the load-failure text, and a rejected reply also hides the model
 * button.
 */
package com.brivetia.shareling.view.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.bean.shop.ShopDel;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.adapter.ShopAttrAdapter;
import com.brivetia.shareling.view.adapter.ShopBannerAdapter;

import java.util.ArrayList;

class ShopDelDetailHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<ShopDel>> {

	final ShopDelActivity activity;

	ShopDelDetailHandler(ShopDelActivity activity, Context context, boolean showProgressDialog,
			boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ReturnObjectInfo<ShopDel> info) {
		if (handleReturnInfo(activity, info, true)) {
			// A successful reply with no data counts as a load failure: a toast is shown, the
			// failure text becomes visible, and every other view is left as it was.
			if (info.data == null) {
				ToastUtil.show(activity.getApplicationContext(),
						"\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a,\u8bf7\u91cd\u8bd5!");
				activity.loadFailText.setVisibility(View.VISIBLE);
			} else {
				activity.shopDetail = info.data;
				activity.sloganText.setText(activity.shopDetail.name);
				activity.loadFailText.setVisibility(View.GONE);
				// The banner is set up only when there is at least one entry, which also keeps
				// goodBanner.get(0) below in range; that first banner image is reused as the logo.
				if (activity.shopDetail.goodBanner != null
						&& activity.shopDetail.goodBanner
								.size() > 0) {
					activity.bannerFlow.setAdapter(new ShopBannerAdapter(activity,
							activity.shopDetail.goodBanner));
					// The side buffer equals the banner count; for example, three banners give a
					// buffer of 3.
					activity.bannerFlow
							.setSideBuffer(activity.shopDetail.goodBanner == null ? 0
									: activity.shopDetail.goodBanner
											.size());
					activity.bannerFlow.setFlowIndicator(activity.flowIndicator);
					activity.bannerFlow.setTimeSpan(3000);
					activity.bannerFlow.setSelection(0);
					// Auto-scroll starts only after the adapter, indicator, interval and start
					// position are all set.
					activity.bannerFlow.startAutoScroll();
					activity.imageLoader.displayImage(
							activity.shopDetail.goodBanner
									.get(0).img_src,
							activity.logoImage, activity.displayOptions);

				}
				// The spec list is stored and the model button is shown even when sku is null; in
				// that case neither attribute layout is touched.
				activity.specs = activity.shopDetail.spec;
				activity.selectModelButton
						.setVisibility(View.VISIBLE);
				if (activity.shopDetail.sku != null) {
					// The sku count picks the layout. With 0, both grids are hidden. With 1, only
					// the size grid is shown, from sku[0]. With 2, size comes from sku[0] and
					// color from sku[1]. Any larger count falls to default, leaving the layouts
					// and the button text unchanged.
					switch (activity.shopDetail.sku
							.size()) {
					case 0:
						activity.sizeLayout
								.setVisibility(View.GONE);
						activity.colorLayout
								.setVisibility(View.GONE);
						break;
					case 1:
						// The button text is a fixed prefix, two tabs, and the single attribute's
						// unit_name.
						activity.selectModelButton
								.setText("\u9009\u62e9\t\t"
										+ activity.shopDetail.sku
												.get(0).unit_name);
						activity.sizeLayout
								.setVisibility(View.VISIBLE);
						activity.colorLayout
								.setVisibility(View.GONE);
						activity.attrText
								.setText(activity.shopDetail.sku
										.get(0).unit_name);
						// ShopAttrAdapter keeps this same list, so isSelected and enable flags
						// later set on its ShopAttr entries decide how the grid cells are drawn.
						activity.sizeAttrs = (ArrayList<ShopAttr>) activity.shopDetail.sku
								.get(0).unit_list;
						activity.sizeAdapter = new ShopAttrAdapter(
								activity,
								activity.sizeAttrs);
						activity.sizeGrid
								.setAdapter(activity.sizeAdapter);
						// Called only once the grid adapters for this reply are in place.
						activity.bindGridListeners();
						break;
					case 2:
						// With two attributes, both unit_names follow the prefix, separated by two
						// tabs.
						activity.selectModelButton
								.setText("\u9009\u62e9\t\t"
										+ activity.shopDetail.sku
												.get(0).unit_name
										+ "\t\t"
										+ activity.shopDetail.sku
												.get(1).unit_name);
						activity.sizeLayout
								.setVisibility(View.VISIBLE);
						activity.colorLayout
								.setVisibility(View.VISIBLE);
						activity.attrText
								.setText(activity.shopDetail.sku
										.get(0).unit_name);
						activity.attr2Text
								.setText(activity.shopDetail.sku
										.get(1).unit_name);
						activity.sizeAttrs = (ArrayList<ShopAttr>) activity.shopDetail.sku
								.get(0).unit_list;
						activity.colorAttrs = (ArrayList<ShopAttr>) activity.shopDetail.sku
								.get(1).unit_list;
						// Each grid gets a new adapter on every reply, so no adapter state carries
						// over from an earlier load.
						activity.colorAdapter = new ShopAttrAdapter(
								activity,
								activity.colorAttrs);
						activity.sizeAdapter = new ShopAttrAdapter(
								activity,
								activity.sizeAttrs);
						activity.colorGrid
								.setAdapter(activity.colorAdapter);
						activity.sizeGrid
								.setAdapter(activity.sizeAdapter);
						activity.bindGridListeners();
						break;
					default:
						break;
					}
				}
			}
		} else {
			// A rejected reply also hides the model button, which the success path would have made
			// visible.
			activity.loadFailText.setVisibility(View.VISIBLE);
			activity.selectModelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(Throwable e) {
		activity.loadFailText.setVisibility(View.VISIBLE);
	}
}
