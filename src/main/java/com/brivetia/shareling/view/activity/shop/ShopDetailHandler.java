/*
 * Applies a Shop reply to ShopDelActivity, where the reply bundles the product detail (shopDel)
 * with extended sales data (goodExtend). After the shared return-info check, the goodExtend values
 * fill the price, reason, sales, description, title and buy-button texts. shopDel is stored as
 * shopDetail and drives the name, the auto-scrolling banner and logo, the spec list and up to two
 * attribute grids. Rejection, null data or a transport failure each show the load-failure text;
 * rejection also hides the model button.
 */
package com.brivetia.shareling.view.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.shop.Shop;
import com.brivetia.shareling.bean.shop.ShopAttr;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.adapter.ShopAttrAdapter;
import com.brivetia.shareling.view.adapter.ShopBannerAdapter;

import java.util.ArrayList;

class ShopDetailHandler extends
JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Shop>> {

	final ShopDelActivity activity;

	ShopDetailHandler(ShopDelActivity activity, Context context, boolean showProgressDialog,
			boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ReturnObjectInfo<Shop> info) {
		if (handleReturnInfo(activity, info, true)) {
			if (info.data == null) {
				ToastUtil.show(activity.getApplicationContext(),
						"\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a,\u8bf7\u91cd\u8bd5!");
				activity.loadFailText.setVisibility(View.VISIBLE);
			} else {
				// Only shopDel is kept on the activity. The goodExtend values are copied straight
				// into views and are not stored, and the discount price appears in the price,
				// title and buy-button texts, each with its own fixed prefix or suffix.
				activity.shopDetail = info.data.shopDel;

				//初始化相关控件
				activity.priceText.setText("\uffe5" + info.data.goodExtend.discount_price);
				activity.introReasonText.setText(info.data.goodExtend.reason);
				activity.soldCountText.setText("\u5df2\u552e" + info.data.goodExtend.sales);
				activity.introText.setText(info.data.goodExtend.content);
				activity.titleText.setText("\u624b\u673a\u4e13\u4eab\u4ef7\t\uffe5" + info.data.goodExtend.discount_price);
				// stockText gets only a fixed label, with no quantity from the reply.
				activity.stockText.setText("\u5e93\u5b58");
				activity.buyButton.setText(info.data.goodExtend.discount_price + "\u5143\u8d2d\u4e70");
				
				activity.sloganText.setText(activity.shopDetail.name);
				activity.loadFailText.setVisibility(View.GONE);
				// The banner is set up only when there is at least one entry, which keeps
				// goodBanner.get(0) in range; that first image also becomes the logo.
				if (activity.shopDetail.goodBanner != null
						&& activity.shopDetail.goodBanner
						.size() > 0) {
					activity.bannerFlow.setAdapter(new ShopBannerAdapter(activity,
							activity.shopDetail.goodBanner));
					// The side buffer equals the number of banners; for example, four banners give
					// a buffer of 4.
					activity.bannerFlow
					.setSideBuffer(activity.shopDetail.goodBanner == null ? 0
							: activity.shopDetail.goodBanner
							.size());
					activity.bannerFlow.setFlowIndicator(activity.flowIndicator);
					activity.bannerFlow.setTimeSpan(3000);
					activity.bannerFlow.setSelection(0);
					// Scrolling starts only after the adapter, indicator, interval and first
					// position have been set.
					activity.bannerFlow.startAutoScroll();
					activity.imageLoader.displayImage(
							activity.shopDetail.goodBanner
							.get(0).img_src,
							activity.logoImage, activity.displayOptions);

				}
				// The spec list is stored and the model button is shown even when sku is null; the
				// attribute layouts are then left untouched.
				activity.specs = activity.shopDetail.spec;
				activity.selectModelButton
				.setVisibility(View.VISIBLE);
				if (activity.shopDetail.sku != null) {
					// The sku count selects the layout. With 0, both grids are hidden. With 1,
					// only the size grid is shown, from sku[0]. With 2, size comes from sku[0] and
					// color from sku[1]. More than two falls to default and changes nothing.
					switch (activity.shopDetail.sku
							.size()) {
					case 0:
						activity.sizeLayout
						.setVisibility(View.GONE);
						activity.colorLayout
						.setVisibility(View.GONE);
						break;
					case 1:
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
						// The adapter holds this same list, so later changes to the isSelected and
						// enable flags of its entries show up when the grid redraws.
						activity.sizeAttrs = (ArrayList<ShopAttr>) activity.shopDetail.sku
								.get(0).unit_list;
						activity.sizeAdapter = new ShopAttrAdapter(
								activity,
								activity.sizeAttrs);
						activity.sizeGrid
						.setAdapter(activity.sizeAdapter);
						// Called only after the adapters for this reply have been attached to the
						// grids.
						activity.bindGridListeners();
						break;
					case 2:
						// The button text lists both unit_names after the fixed prefix, each
						// preceded by two tabs.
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
			// A rejected reply hides the model button as well as showing the failure text.
			activity.loadFailText.setVisibility(View.VISIBLE);
			activity.selectModelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(Throwable e) {
		// Only the failure text is shown; the button and the other views are not changed.
		activity.loadFailText.setVisibility(View.VISIBLE);
	}
}
