/*
 * Shop goods grid with pull-to-refresh and a category drop-down. Setting up the view builds the
 * grid adapter over shopList and a ShopCategoryPopup. The popup's category fetch selects a first
 * category and so calls onCategorySelected, which clears the list and loads page 1 through
 * loadGoods. Pull gestures call loadGoods again through ShopsRefreshListener, and ShopListHandler
 * merges each reply into shopList using subtractShops and the refreshing flag.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.ShopCategory;
import com.brivetia.shareling.bean.shop.ShopList;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.adapter.ShopGridAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.luo.gridview.lib.PullToRefreshGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShopsFragmentNew extends BaseFragment implements View.OnClickListener {
	
	ShopGridAdapter shopAdapter;
	/**
	 * Kept across view re-creation and cleared in onCreateView. The adapter, the item click
	 * listener and ShopListHandler all work on this one list.
	 */
	LinkedList<ShopList> shopList;
	
	ImageView functionButton;
    TextView categoryText;
    private GridView gridView;
    PullToRefreshGridView refreshGrid;
    
    ShopCategoryPopup categoryPopup;
	/**
	 * The page last asked for by a pull-up. ShopListHandler lowers it when such a load fails.
	 */
	int page = 1;
	
	
	/**
	 * True for pull-down loads, whose new items go to the front of the list; false for pull-up
	 * pages, which are appended at the end.
	 */
	boolean refreshing = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if(container == null){
			return null;
		}
		
		View v = inflater.inflate(R.layout.fragment_shop, container, false);
		
		if(shopList==null){
			shopList = new LinkedList<ShopList>();
		}else{
			shopList.clear();
		}
		
		initViews(v);
		return v;
	}
	
	private void initViews(View rootView) {
		if(rootView != null){
			categoryText = (TextView) rootView.findViewById(R.id.tv_category);
			
	        functionButton = (ImageView) rootView.findViewById(R.id.tv_title_function);
	        functionButton.setOnClickListener(this);
	        
	        if(getActivity() != null){
	        	refreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
	    	    gridView = refreshGrid.getRefreshableView();
	            shopAdapter = new ShopGridAdapter(getActivity(),shopList,page);
			    gridView.setAdapter(shopAdapter);
			    // Creating the popup already starts the category request.
			    categoryPopup = new ShopCategoryPopup(functionButton,getActivity(),this);
	        }
		}
        
        // Listeners are attached only when the grid was found, which needs an attached activity.
        if(gridView != null && refreshGrid != null){
        	refreshGrid.setOnRefreshListener(new ShopsRefreshListener(this));
        	gridView.setOnItemClickListener(new ShopItemClickListener(this));
        }	    
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_function:
			if(categoryPopup != null){
				if(categoryPopup.isShowing()){
					categoryPopup.dismiss();
				}else{
					categoryPopup.show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
     * 选择商铺类别
     * @param cat
     */
	public void onCategorySelected(ShopCategory cat){
		if (cat != null) {
			categoryText.setText("商城("+cat.name+")");
			// A category change starts the grid again from its page 1.
			shopList.clear();
			page = 1;
			loadGoods(cat.id,page);
        }
	}
	
	// returns the shops of goodShops that are not yet in oldShop
	LinkedList<ShopList> subtractShops(List<ShopList> oldShop,List<ShopList> goodShops){
		LinkedList<ShopList> ret = new LinkedList<ShopList>();
		for (ShopList shop : goodShops) {
			boolean exist = false;
			for (ShopList old : oldShop) {
				if(shop.equals(old)){
					exist = true;
					break;
				}
			}
			if(!exist){
				ret.add(shop);
			}
		}
		
		return ret;
	}
	
	/**
	* 主页面商品数据获取
	* @param goodType
	* @param page
	*/
    public void loadGoods(final int goodType, final int page) {
    	 SoapClient client = new SoapClient(new ShopListHandler(this, getActivity(), false, false));

	    // The page argument, not the field, is what gets sent. class_id, page and pageSize go as
	    // strings, with the page size fixed at 10.
	    HashMap<String,Object> parameters = new HashMap<String,Object>();
	    parameters.put("class_id", goodType+"");
	    parameters.put("page", String.valueOf(page));
	    parameters.put("pageSize", "10");
	    parameters.put("imei",MyApplication.getInstance().getImei());
	    String sid = MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid;
	    parameters.put("sid", sid);
	    client.request("https://app.example/mobile/webservices/good?wsdl","http://ws.mobile.example/",
	    		"good",parameters);
	}
}
