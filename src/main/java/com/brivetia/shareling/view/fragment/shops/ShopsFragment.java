/*
 * Shows a grid of goods for one category, loaded page by page from a SOAP web service, above a row
 * of up to eight category buttons whose names come from a second request. onCreateView binds the
 * views and starts the category request. It then starts the list request, or when the view is
 * rebuilt after a pause, only redraws the empty-state panel. A pull-down reloads page 1 and
 * replaces the rows. A pull-up asks for the next page and appends it. Tapping a category stores
 * its id and reloads page 1. The response callbacks read page, isHead and isFootRefresh, so
 * callers set these before calling getShopList.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.shop.ShopCategory;
import com.brivetia.shareling.bean.shop.ShopList;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.view.activity.shop.MallDescriptionActivity;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;
import com.brivetia.shareling.view.adapter.ShopsAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.brivetia.shareling.view.widget.PullToRefreshView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopsFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		View.OnClickListener {

	private PullToRefreshView pullToRefreshView;

	private LinearLayout ll_default;
	private ImageView iv_image_default;
	private TextView iv_txt_default;
	/**
	 * ll_category1 holds buttons one to four and ll_category2 holds buttons five to eight.
	 */
	private LinearLayout ll_category1, ll_category2;
	private Button tv_shop_category1, tv_shop_category2, tv_shop_category3, tv_shop_category4, tv_shop_category5, tv_shop_category6, tv_shop_category7,
			tv_shop_category8;
	/**
	 * Replaced as a whole by each category response. Entry i feeds button i, and onClick reads the
	 * id of entry i when button i is tapped.
	 */
	private ArrayList<ShopCategory> categorylist = new ArrayList<ShopCategory>();
	/**
	 * Holds the eight category buttons in screen order, so index i matches categorylist entry i.
	 */
	private Button[] buttons;

	private GridView gridview;
	private ScrollView scrollview;
	/**
	 * Rows currently shown. The item click listener reads this list by grid position, so every
	 * change is passed on to the adapter through refresh.
	 */
	private ArrayList<ShopList> shoplist = new ArrayList<ShopList>();
	private ShopsAdapter myAdapter;
	private TextView tv_title_name;
	/**
	 * True means the next list response replaces the rows; false means it is appended.
	 */
	private boolean isHead = true;

	/**
	 * Category id sent to the service. It starts at 1, and onClick later stores ids taken from the
	 * category response.
	 */
	private int class_id = 1;
	/**
	 * One-based page number, sent with a fixed page size of 10.
	 */
	private int page = 1;
	/**
	 * Set only by a pull-up and cleared in onPause. It decides whether an empty appended page
	 * shows the end toast.
	 */
	private boolean isFootRefresh;
	/**
	 * True from onCreate and cleared in onPause. When the view is rebuilt after a pause, the rows
	 * already held are shown without a new request.
	 */
	private boolean isload;
	/**
	 * Result of the last list request. showThridState reads it to choose between the no-data
	 * message and the load-failed message.
	 */
	private boolean LOADSUCESS;
	private ImageView tv_right_function;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once with the list and page, and set on every grid that onCreateView creates. It
		// may therefore already show rows from an earlier load.
		myAdapter = new ShopsAdapter(getActivity(), shoplist,page);
		isload = true;
	}

	public void getShopCategory() {
		SoapClient client = new SoapClient(new JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopCategory>>(getActivity(), false, false) {
			@Override
			public void onSuccess(ReturnListInfo<ShopCategory> result) {
				// Null data becomes an empty list, so the loops below run zero times.
				categorylist = result.data != null ? (ArrayList<ShopCategory>) result.data : new ArrayList<ShopCategory>();
				if (categorylist != null && categorylist.size() > 0) {
					ll_category1.setVisibility(View.VISIBLE);
				}
				// Only the first eight names are shown; further categories get no button.
				for (int i = 0; i < categorylist.size(); i++) {
					if (i < buttons.length)
						buttons[i].setText(categorylist.get(i).name);
				}

				// Fewer than five categories hides the second row. Buttons past the list are made
				// INVISIBLE so the first row keeps its spacing. For example, with 3 categories,
				// indexes 3 to 7 are hidden.
				if (categorylist.size() < 5) {
					ll_category2.setVisibility(View.GONE);
				} else {
					ll_category2.setVisibility(View.VISIBLE);
				}
				if (categorylist.size() < buttons.length) {
					for (int i = categorylist.size(); i < buttons.length; i++) {
						buttons[i].setVisibility(View.INVISIBLE);
					}

				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The session id is sent as an empty string when no user is logged in.
		param.put("imei", MyApplication.getInstance().getImei());
		param.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
		client.request("https://api.mall-service.example/app/webservices/good?wsdl", "http://ws.mobile.mall-service.example/", "goodClass", param);
	}

	public void getShopList() {
		SoapClient client = new SoapClient(new JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopList>>(getActivity(), false, false) {
			@Override
			public void onSuccess(ReturnListInfo<ShopList> result) {
				LOADSUCESS = true;
				// A page-1 load replaces the rows even when the data is empty, which leaves an
				// empty grid and the no-data panel.
				if (isHead) {
					shoplist = result.data != null ? (ArrayList<ShopList>) result.data : new ArrayList<ShopList>();
				} else {

					// An empty appended page returns early, so the adapter is not refreshed and
					// the list does not scroll. The end toast appears only after a pull-up, and
					// only when rows are already shown.
					ArrayList<ShopList> tempinfo = (ArrayList<ShopList>) result.data;
					if (tempinfo != null && tempinfo.size() > 0) {
						shoplist.addAll(tempinfo);
					} else {
						if (isFootRefresh) {

							if (shoplist != null && shoplist.size() > 0) {
								ToastUtil.show(getActivity(), getResources().getString(R.string.end));
							}
						}
						return;
					}
				}
				myAdapter.refresh(shoplist,page);
				if (!isHead) {
					// After an append, scrolls so the newly added rows come into view.
					scrollToBottom(scrollview, gridview);
				}
			}

			@Override
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				LOADSUCESS = false;
				// 底部加载失败时退回页码, 下次仍加载这一页
				if (!isHead) {
					page--;
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Redraws the empty-state panel from the current rows and LOADSUCESS once the
				// request has ended.
				showThridState();
			}
		});

		HashMap<String, Object> param = new HashMap<String, Object>();
		// For example, page 3 is sent as "3" with pageSize "10", together with the category id as
		// a string.
		param.put("class_id", class_id + "");
		param.put("page", String.valueOf(page));
		param.put("pageSize", "10");
		param.put("imei", MyApplication.getInstance().getImei());
		param.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
		client.request("https://api.mall-service.example/app/webservices/good?wsdl", "http://ws.mobile.mall-service.example/", "good", param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container, no view is built and none of the view fields are assigned.
		if (container == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_shops, container, false);
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		// The back button is hidden and the title icon is shown; its click opens the mall
		// description.
		view.findViewById(R.id.rl_title_back).setVisibility(View.INVISIBLE);
		tv_right_function = (ImageView) view.findViewById(R.id.tv_title_function);
		tv_right_function.setOnClickListener(this);
		tv_right_function.setVisibility(View.VISIBLE);
		tv_title_name.setText(getResources().getString(R.string.merchant));
		gridview = (GridView) view.findViewById(R.id.gridview);

		gridview.setAdapter(myAdapter);

		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.ptrv_refresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
		iv_image_default = (ImageView) view.findViewById(R.id.iv_image_default);
		iv_txt_default = (TextView) view.findViewById(R.id.iv_txt_default);
		tv_shop_category1 = (Button) view.findViewById(R.id.tv_shop_category1);
		tv_shop_category1.setOnClickListener(this);
		tv_shop_category2 = (Button) view.findViewById(R.id.tv_shop_category2);
		tv_shop_category2.setOnClickListener(this);
		tv_shop_category3 = (Button) view.findViewById(R.id.tv_shop_category3);
		tv_shop_category3.setOnClickListener(this);
		tv_shop_category4 = (Button) view.findViewById(R.id.tv_shop_category4);
		tv_shop_category4.setOnClickListener(this);
		tv_shop_category5 = (Button) view.findViewById(R.id.tv_shop_category5);
		tv_shop_category5.setOnClickListener(this);
		tv_shop_category6 = (Button) view.findViewById(R.id.tv_shop_category6);
		tv_shop_category6.setOnClickListener(this);
		tv_shop_category7 = (Button) view.findViewById(R.id.tv_shop_category7);
		tv_shop_category7.setOnClickListener(this);
		tv_shop_category8 = (Button) view.findViewById(R.id.tv_shop_category8);
		tv_shop_category8.setOnClickListener(this);
		// Marks the button whose position, 1 to 8, equals class_id. For any other value, no button
		// is marked.
		switch (class_id) {
		case 1:
			tv_shop_category1.setSelected(true);
			break;
		case 2:
			tv_shop_category2.setSelected(true);
			break;
		case 3:
			tv_shop_category3.setSelected(true);
			break;
		case 4:
			tv_shop_category4.setSelected(true);
			break;
		case 5:
			tv_shop_category5.setSelected(true);
			break;
		case 6:
			tv_shop_category6.setSelected(true);
			break;
		case 7:
			tv_shop_category7.setSelected(true);
			break;
		case 8:
			tv_shop_category8.setSelected(true);
			break;
		}
		ll_category2 = (LinearLayout) view.findViewById(R.id.ll_category2);
		ll_category1 = (LinearLayout) view.findViewById(R.id.ll_category1);
		// The array is filled here, before getShopCategory runs, because that request's callback
		// indexes it.
		buttons = new Button[] { tv_shop_category1, tv_shop_category2, tv_shop_category3, tv_shop_category4, tv_shop_category5, tv_shop_category6,
				tv_shop_category7, tv_shop_category8 };

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(getActivity(), ShopDelActivity.class);
				intent.putExtra("shopId", shoplist.get(position).shop_id);
				intent.putExtra("goodId", shoplist.get(position).good_id);
				intent.putExtra("reason", shoplist.get(position).reason);
				intent.putExtra("content", shoplist.get(position).content);
				intent.putExtra("sales", shoplist.get(position).sales);
				intent.putExtra("type", shoplist.get(position).type);
				// The detail screen receives the discount price when price_flag is set, and the
				// original price otherwise.
				if (shoplist.get(position).price_flag) {
					intent.putExtra("price", shoplist.get(position).discount_price);
				} else {
					intent.putExtra("price", shoplist.get(position).original_price);
				}
				ActivityNavigator.startActivity(getActivity(), intent, false, false);
			}
		});

		// Categories are requested on every view creation, but rows only while isload is true.
		getShopCategory();
		if (isload) {
			getShopList();
		} else {
			showThridState();
		}
		return view;
	}

	/**
	 * Hides the panel when rows exist. Otherwise LOADSUCESS decides which image and text appear:
	 * an empty successful load shows no-data, and a failed load asks for a pull-down.
	 */
	private void showThridState() {
		if (shoplist != null && shoplist.size() > 0) {
			ll_default.setVisibility(View.GONE);
		} else {
			ll_default.setVisibility(View.VISIBLE);
			if (LOADSUCESS) {
				iv_image_default.setImageResource(R.drawable.ic_nodata);
				iv_txt_default.setText("sorry,暂无相关商品!");
			} else {
				iv_image_default.setImageResource(R.drawable.ic_loadfail);
				iv_txt_default.setText("商品加载失败,下拉刷新");
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits 500 ms before changing state. onFooterRefreshComplete is called right after the
		// request starts, not when the response arrives.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Incremented before the request. For example, if the request for page 3 fails,
				// onFailure puts page back to 2.
				page++;
				isHead = false;
				isFootRefresh = true;
				getShopList();
				view.onFooterRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		isFootRefresh = false;
		// Clearing isload means the next onCreateView reuses the rows instead of fetching them
		// again.
		isload = false;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resets to page 1 in replace mode; isFootRefresh keeps its value.
				page = 1;
				isHead = true;
				getShopList();
				view.onHeaderRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		// Tapping button i compares class_id with the id of categorylist entry i. A tap on the
		// category already selected does nothing. Otherwise the button is selected, its id is
		// stored, and page 1 is reloaded in replace mode.
		switch (v.getId()) {
		case R.id.tv_shop_category1:
			if (class_id == categorylist.get(0).id) {
				return;
			} else {
				resetBtnState(R.id.tv_shop_category1);
				class_id = categorylist.get(0).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category2:
			if (class_id == categorylist.get(1).id) {
				return;
			} else {

				resetBtnState(R.id.tv_shop_category2);
				class_id = categorylist.get(1).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category3:
			if (class_id == categorylist.get(2).id) {
				return;
			} else {

				resetBtnState(R.id.tv_shop_category3);
				class_id = categorylist.get(2).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category4:
			if (class_id == categorylist.get(3).id) {
				return;
			} else {
				resetBtnState(R.id.tv_shop_category4);
				class_id = categorylist.get(3).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category5:
			if (class_id == categorylist.get(4).id) {
				return;
			} else {

				resetBtnState(R.id.tv_shop_category5);
				class_id = categorylist.get(4).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category6:
			if (class_id == categorylist.get(5).id) {
				return;
			} else {
				resetBtnState(R.id.tv_shop_category6);
				class_id = categorylist.get(5).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category7:
			if (class_id == categorylist.get(6).id) {
				return;
			} else {
				resetBtnState(R.id.tv_shop_category7);
				class_id = categorylist.get(6).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_shop_category8:
			if (class_id == categorylist.get(7).id) {
				return;
			} else {
				resetBtnState(R.id.tv_shop_category8);
				class_id = categorylist.get(7).id;
				page = 1;
				isHead = true;
				getShopList();
			}
			break;
		case R.id.tv_title_function:
			ActivityNavigator.startActivity(getActivity(), MallDescriptionActivity.class, false);
			break;
		}
	}

	/**
	 * Marks only the button whose view id matches as selected and clears all the others.
	 */
	private void resetBtnState(int id) {
		for (int i = 0; i < buttons.length; i++) {
			Button button = buttons[i];
			if (button.getId() == id) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
		}
	}

	/**
	 * Created when the fragment is constructed and used only by scrollToBottom.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	/**
	 * Posted with a 1 ms delay, so the heights are read after the current callback, including the
	 * adapter refresh, has returned.
	 */
	public void scrollToBottom(final View scroll, final View inner) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// 内层高度超过外层
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				// Clamped to 0 when the inner view is shorter than the scroll view.
				if (offset < 0) {
					offset = 0;
				}
				Log.e("scroll=" + scroll.getHeight());
				Log.e("inner=" + inner.getMeasuredHeight());
				Log.e("offset=" + offset);

				// Stops 600 pixels short of the bottom offset. For example, with an inner height
				// of 2000 and a scroll view height of 800, the offset is 1200 and the view scrolls
				// to 600.
				scroll.scrollTo(0, offset - 600);

			}
		}, 1);
	}

}
