/*
 * Drop-down category picker for ShopsFragmentNew. Building it inflates the layout, creates a 120
 * dp wide PopupWindow, binds the list to an adapter over categories and at once requests the
 * categories. ShopCategoryHandler fills that list and selects the first entry. Each selection is
 * passed to the owner and kept for later refresh loads through getSelectedId.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.ShopCategory;
import com.brivetia.shareling.util.DensityUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.adapter.ShopCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCategoryPopup {
	PopupWindow popupWindow;
	
	ArrayList<ShopCategory> categories;
    ShopCategoryAdapter categoryAdapter;
    ListView categoryList;
    
    /**
     * The class ID that refresh loads send; it stays 1 until a category is selected.
     */
    int selectedClassId = 1;
    View anchorView;
    ShopsFragmentNew owner;
    Context context;
    
    public ShopCategoryPopup(View view,Context context,ShopsFragmentNew owner){
		// With a null view or context the constructor returns early and popupWindow stays null,
		// which show, isShowing and dismiss each check for.
		if(view == null || context == null){
			return;
		}
		this.owner = owner;
		this.anchorView = view;
		this.context = context;
		View v = View.inflate(context, R.layout.popu_shop_cat, null);
		// The final true makes the window focusable.
		popupWindow = new android.widget.PopupWindow(v,DensityUtil.dp2px(context, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap)null));
		setupList(v);
	}
    
    private void setupList(View rootView){
		if(rootView == null || context == null){
			return;
		}
		this.categoryList = (ListView) rootView.findViewById(R.id.listview);
		
		// categories is created once and after that only cleared and refilled, because the adapter
		// and the handler share this one list object.
		if (categories == null) {
			categories = new ArrayList<ShopCategory>();
		} else {
			categories.clear();
		}
		categoryAdapter = new ShopCategoryAdapter(context,categories);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new ShopCategoryItemClickListener(this));
		
		//显示标签
		loadCategories();
	}
    
    public void selectCategory(final ShopCategory cat){
		selectedClassId = cat.id;
	    //显示当前展示
		if (cat != null && owner != null) {
			owner.onCategorySelected(cat);
        }
	}
    
	/**
	 * 获取商品分类标签列表
	 */
	public void loadCategories(){
		// The arguments true, false show a progress dialog but no result message.
		SoapClient client = new SoapClient(new ShopCategoryHandler(this, context, true, false));

		HashMap<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("imei",MyApplication.getInstance().getImei());
		// Without user info, an empty sid is sent.
		String sid = MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid;
		parameters.put("sid", sid);
		
		client.request("https://app.example/mobile/webservices/good?wsdl","http://ws.mobile.example/",
    			"goodClass",parameters);
	}
	
	public void show(){
		if(popupWindow != null && anchorView != null){
			popupWindow.showAsDropDown(anchorView);
		}
	}
	
	public boolean isShowing(){
		if(popupWindow != null){
			return popupWindow.isShowing();
		}else{
			return false;
		}
	}
	
	public void dismiss(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public int getSelectedId(){
		return selectedClassId;
	}
}
