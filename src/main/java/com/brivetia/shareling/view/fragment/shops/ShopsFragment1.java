/*
 * Shows a grid of goods for one category, with up to eight category buttons above it, a reload
 * when the ScrollView is dragged at its top, and a load-more when it is dragged at its bottom.
 * onCreateView wires the views, requests the category list and, on first creation, the first goods
 * page; both requests go through SoapClient with the device imei and the user's sid. Touch
 * handling, category clicks and the request callbacks share class_id, page, isHead, isFootRefresh
 * and isLoaing. Callers set these before getShopList, and its callbacks read them to decide
 * whether to replace or extend shoplist and whether to roll back the page. showThridState then
 * picks between the grid, an empty message and a failure message.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ShopsFragment1 extends BaseFragment implements View.OnClickListener {
	private ScrollView scrollview;
	private TextView tv_title_name;
	private ImageView tv_right_function;
	private RelativeLayout footView;
	private RelativeLayout headView;
	private LinearLayout ll_content;
	private GridView gridview;
	private LinearLayout ll_default;
	private ImageView iv_image_default;
	private TextView iv_txt_default;

	private Button tv_shop_category1;

	private Button tv_shop_category2;

	private Button tv_shop_category3;

	private Button tv_shop_category4;

	private Button tv_shop_category5;

	private Button tv_shop_category6;

	private Button tv_shop_category7;

	private Button tv_shop_category8;

	/**
	 * The eight category buttons in display order; button i shows categorylist entry i, and
	 * onClick relies on that same position mapping.
	 */
	private Button[] buttons;

	private LinearLayout ll_category2;
	private LinearLayout ll_category1;

	private ShopsAdapter myAdapter;

	/**
	 * Replaced whole by each category response; onClick reads category ids from it by button
	 * position.
	 */
	private ArrayList<ShopCategory> categorylist = new ArrayList<ShopCategory>();
	/**
	 * Items behind the grid: replaced on a head load, extended on a foot load, and indexed by grid
	 * position on item click.
	 */
	private ArrayList<ShopList> shoplist = new ArrayList<ShopList>();
	/** 是否从头部刷新 */
	private boolean isHead = true;

	/**
	 * Set when a scroll gesture starts a load and cleared in onFinish, so further moves don't
	 * queue more requests in between.
	 */
	private boolean isLoaing;
	/** 是否从底部刷新 */
	private boolean isFootRefresh;
	/** 默认分类id */
	private int class_id = 1;
	/** 数据请求的页面 */
	private int page = 1;

	/**
	 * Outcome of the latest list request, read only by showThridState to tell an empty result from
	 * a failed one.
	 */
	private boolean LOADSUCESS;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built once here and reused by every view from onCreateView; new data
		// reaches it through refresh.
		myAdapter = new ShopsAdapter(getActivity(), shoplist, page);
		isload = true;
	}

	/**
	 * 获取商品分类
	 * */
	public void getShopCategory() {
		SoapClient client = new SoapClient(
				new JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopCategory>>(
						getActivity(), false, false) {
					@Override
					public void onSuccess(ReturnListInfo<ShopCategory> result) {
						// A missing data field becomes an empty list, so the size checks below
						// need no null handling.
						categorylist = result.data != null ? (ArrayList<ShopCategory>) result.data : new ArrayList<ShopCategory>();
						if (categorylist != null && categorylist.size() > 0) {
							ll_category1.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < categorylist.size(); i++) {
							if (i < buttons.length) {
								buttons[i].setText(categorylist.get(i).name);
							}
						}
						// Example: with three categories, buttons 0 to 2 get labels, ll_category2
						// is gone because 3 < 5, and the loop below hides buttons 3 to 7.
						if (categorylist.size() < 5) {
							ll_category2.setVisibility(View.GONE);
						} else {
							ll_category2.setVisibility(View.VISIBLE);
						}
						if (categorylist.size() < buttons.length) {
							for (int i = categorylist.size(); i < buttons.length; i++) {
								// INVISIBLE rather than GONE keeps the space of unused buttons, so
								// the labelled ones stay where they are.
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
		// Sends only device and session identity; sid is empty when no user is signed in.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("imei", MyApplication.getInstance().getImei());
		param.put(
				"sid",
				MyApplication.getInstance().getUserInfo() == null ? ""
						: MyApplication.getInstance().getUserInfo().sid);
		client.request("https://api.mall-service.example/app/webservices/good?wsdl",
				"http://ws.mobile.vendor.example/", "goodClass", param);
	}

	/**
	 * 获取商品列表
	 * */
	public void getShopList() {
		SoapClient client = new SoapClient(
				new JsonGsonResponseHandlerWithNotify<ReturnListInfo<ShopList>>(
						getActivity(), false, false) {
					@Override
					public void onSuccess(ReturnListInfo<ShopList> result) {
						// Set before the branch, so an empty page still counts as success for
						// showThridState.
						LOADSUCESS = true;
						if (isHead) {
							// Head load: the response replaces the list and the top indicator is
							// hidden.
							shoplist = result.data != null ? (ArrayList<ShopList>) result.data : new ArrayList<ShopList>();
							headView.setVisibility(View.GONE);
						} else {
							ArrayList<ShopList> tempinfo = (ArrayList<ShopList>) result.data;
							// An empty follow-on page marks the end. The toast shows only for a
							// scroll-triggered load with items already listed, and the early
							// return leaves the adapter untouched.
							if (tempinfo == null || tempinfo.size() <= 0) {
								if (isFootRefresh && shoplist != null && shoplist.size() > 0)
									ToastUtil.show(getActivity(),
											getResources().getString(R.string.end));
								footView.setVisibility(View.GONE);
								return;
							} else {
								shoplist.addAll(tempinfo);
							}
						}
						myAdapter.refresh(shoplist, page);
						footView.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable throwable) {
						super.onFailure(throwable);
						footView.setVisibility(View.GONE);
						LOADSUCESS = false;
						// 底部加载失败时退回页码, 下次仍加载这一页
						if (!isHead) {
							page--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clears the guard so scrolling can start another load, then updates the
						// placeholder from the current shoplist and LOADSUCESS.
						isLoaing = false;
						showThridState();
					}
				});
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Sends the current class_id and page with a fixed page size of 10.
		param.put("class_id", class_id + "");
		param.put("page", String.valueOf(page));
		param.put("pageSize", "10");
		param.put("imei", MyApplication.getInstance().getImei());
		param.put(
				"sid",
				MyApplication.getInstance().getUserInfo() == null ? ""
						: MyApplication.getInstance().getUserInfo().sid);
		client.request("https://api.mall-service.example/app/webservices/good?wsdl",
				"http://ws.mobile.vendor.example/", "good", param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_shops_1, container,
				false);
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		// The back button is hidden; the title's function icon opens the mall description in
		// onClick.
		view.findViewById(R.id.rl_title_back).setVisibility(View.INVISIBLE);
		tv_right_function = (ImageView) view
				.findViewById(R.id.tv_title_function);
		tv_right_function.setOnClickListener(this);
		tv_right_function.setVisibility(View.VISIBLE);
		tv_title_name.setText(getResources().getString(R.string.merchant));
		footView = (RelativeLayout) view.findViewById(R.id.load_foot);
		headView = (RelativeLayout) view.findViewById(R.id.load_head);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setAdapter(myAdapter);
		ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
		iv_image_default = (ImageView) view
				.findViewById(R.id.iv_image_default);
		iv_txt_default = (TextView) view
				.findViewById(R.id.iv_txt_default);
		tv_shop_category1 = (Button) view
				.findViewById(R.id.tv_shop_category1);
		tv_shop_category1.setOnClickListener(this);
		tv_shop_category2 = (Button) view
				.findViewById(R.id.tv_shop_category2);
		tv_shop_category2.setOnClickListener(this);
		tv_shop_category3 = (Button) view
				.findViewById(R.id.tv_shop_category3);
		tv_shop_category3.setOnClickListener(this);
		tv_shop_category4 = (Button) view
				.findViewById(R.id.tv_shop_category4);
		tv_shop_category4.setOnClickListener(this);
		tv_shop_category5 = (Button) view
				.findViewById(R.id.tv_shop_category5);
		tv_shop_category5.setOnClickListener(this);
		tv_shop_category6 = (Button) view
				.findViewById(R.id.tv_shop_category6);
		tv_shop_category6.setOnClickListener(this);
		tv_shop_category7 = (Button) view
				.findViewById(R.id.tv_shop_category7);
		tv_shop_category7.setOnClickListener(this);
		tv_shop_category8 = (Button) view
				.findViewById(R.id.tv_shop_category8);
		tv_shop_category8.setOnClickListener(this);
		// Selects the button whose position, counted from 1, equals class_id; with the default of
		// 1 the first button starts selected.
		switch (class_id) {
			case 1 :
				tv_shop_category1.setSelected(true);
				break;
			case 2 :
				tv_shop_category2.setSelected(true);
				break;
			case 3 :
				tv_shop_category3.setSelected(true);
				break;
			case 4 :
				tv_shop_category4.setSelected(true);
				break;
			case 5 :
				tv_shop_category5.setSelected(true);
				break;
			case 6 :
				tv_shop_category6.setSelected(true);
				break;
			case 7 :
				tv_shop_category7.setSelected(true);
				break;
			case 8 :
				tv_shop_category8.setSelected(true);
				break;
			default:
				break;
		}
		ll_category2 = (LinearLayout) view.findViewById(R.id.ll_category2);
		ll_category1 = (LinearLayout) view.findViewById(R.id.ll_category1);
		// Filled before getShopCategory is called, because that callback labels and hides these
		// buttons.
		buttons = new Button[]{tv_shop_category1, tv_shop_category2,
				tv_shop_category3, tv_shop_category4, tv_shop_category5,
				tv_shop_category6, tv_shop_category7, tv_shop_category8};
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ShopDelActivity.class);
				// arg2 is the grid position, used directly as the index into shoplist, so the
				// adapter must show shoplist in the same order.
				intent.putExtra("shopId", shoplist.get(arg2).shop_id);
				intent.putExtra("goodId", shoplist.get(arg2).good_id);
				intent.putExtra("reason", shoplist.get(arg2).reason);
				intent.putExtra("content", shoplist.get(arg2).content);
				intent.putExtra("sales", shoplist.get(arg2).sales);
				intent.putExtra("type", shoplist.get(arg2).type);
				// price_flag decides which price is passed on: discount_price when true,
				// original_price otherwise.
				if (shoplist.get(arg2).price_flag) {
					intent.putExtra("price", shoplist.get(arg2).discount_price);
				} else {
					intent.putExtra("price", shoplist.get(arg2).original_price);
				}
				ActivityNavigator.startActivity(getActivity(), intent, false, false);

			}
		});
		getShopCategory();
		// After onPause clears isload, a recreated view sends no request, and the placeholder
		// reflects the shoplist still held in memory.
		if (isload)
			getShopList();
		else {
			showThridState();
		}
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				// While a load is pending, moves are ignored, so one gesture triggers at most one
				// request.
				if (!isLoaing) {
					switch (arg1.getAction()) {
						case MotionEvent.ACTION_MOVE :
							// 滚动时到了最底部也会触发load这个方法
							// 判断滚动到底部，scrollY是ScrollView滚动的垂直高度
							int scrollY = view.getScrollY();
							int height = view.getHeight();
							int scrollViewMeasuredHeight = scrollview
									.getChildAt(0).getMeasuredHeight();
							// At the top, the list restarts at page 1 in head mode and is reloaded
							// after a 1000 ms delay.
							if (scrollY == 0) {
								// 下滑到顶部
								isLoaing = true;
								headView.setVisibility(View.VISIBLE);
								page = 1;
								isHead = true;
								isFootRefresh = false;
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										getShopList();
									}
								}, 1000);
							}
							// At the bottom, the visible lower edge equals the content height;
							// e.g. scrollY 1200 plus height 800 matches a 2000 px child.
							if (scrollY + height == scrollViewMeasuredHeight) {
								isLoaing = true;
								footView.setVisibility(View.VISIBLE);
								// The page is advanced before the request; onFailure steps it back
								// when the foot load fails.
								page++;
								isHead = false;
								isFootRefresh = true;
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										getShopList();
									}
								}, 1000);
							}
							break;
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling continues
				// normally.
				return false;
			}
		});
		return view;
	}

	/**
	 * 显示三种状态
	 */
	private void showThridState()
	{
		// Three states: items present hide the placeholder; an empty successful load shows the
		// no-data image; otherwise the failure image invites a pull to refresh.
		if (shoplist != null && shoplist.size() > 0)
			ll_default.setVisibility(View.GONE);
		else
		{
			ll_default.setVisibility(View.VISIBLE);
			if (LOADSUCESS)
			{
				iv_image_default.setImageResource(R.drawable.ic_nodata);
				iv_txt_default.setText("sorry,暂无相关商品!");
			} else
			{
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
	public void onPause() {
		super.onPause();
		// Clearing isload makes the next onCreateView skip the automatic fetch.
		isFootRefresh = false;
		isload = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private boolean isload;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_shop_category1 :
				// Reloads only when this button's category differs from the current one,
				// restarting at page 1 in head mode so the new list replaces the old.
				if (class_id != categorylist.get(0).id) {
					resetBtnState(R.id.tv_shop_category1);
					class_id = categorylist.get(0).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category2 :
				if (class_id != categorylist.get(1).id) {
					resetBtnState(R.id.tv_shop_category2);
					class_id = categorylist.get(1).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category3 :
				if (class_id != categorylist.get(2).id) {
					resetBtnState(R.id.tv_shop_category3);
					class_id = categorylist.get(2).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category4 :
				if (class_id != categorylist.get(3).id) {
					resetBtnState(R.id.tv_shop_category4);
					class_id = categorylist.get(3).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category5 :
				if (class_id != categorylist.get(4).id) {
					resetBtnState(R.id.tv_shop_category5);
					class_id = categorylist.get(4).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category6 :
				if (class_id != categorylist.get(5).id) {
					resetBtnState(R.id.tv_shop_category6);
					class_id = categorylist.get(5).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category7 :
				if (class_id != categorylist.get(6).id) {
					resetBtnState(R.id.tv_shop_category7);
					class_id = categorylist.get(6).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_shop_category8 :
				if (class_id != categorylist.get(7).id) {
					resetBtnState(R.id.tv_shop_category8);
					class_id = categorylist.get(7).id;
					page = 1;
					isHead = true;
					getShopList();
				}
				break;
			case R.id.tv_title_function :
				// Opens the mall description screen from the title bar icon.
				ActivityNavigator.startActivity(getActivity(),
						MallDescriptionActivity.class, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Marks only the button with the given id as selected and clears the rest, so exactly one
	 * category shows as active.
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
}
