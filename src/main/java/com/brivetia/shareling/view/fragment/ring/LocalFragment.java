/*
 * Shows city ring shops in a pull-to-refresh grid, fetching fifteen per page through the
 * ringShopCity call with sort type 0. A LocalMerchantHandler is given to the SOAP client for
 * replies. LocalRefreshListener and LocalItemClickListener are each constructed with this
 * fragment. The first view creation requests data. On resume, a network check and a stored date
 * trigger one reload on the first day of each month.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.MerchantInfo;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.adapter.MerchantGridAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.luo.gridview.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 地方铃声
 */
public class LocalFragment extends BaseFragment {
  private GridView gridView;
  PullToRefreshGridView refreshGrid;
  MerchantGridAdapter adapter;
  ArrayList<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
  private LinearLayout defaultLayout;
  private ImageView defaultImage;
  private TextView defaultText;
  /**
   * True from onCreate until the first onPause; onCreateView requests data only while it is true.
   */
  private boolean firstLoad;
  /**
   * Picks the no-data or load-failed placeholder for an empty list. It starts false, so an empty
   * list before any reply shows the failure text.
   */
  boolean requestSucceeded;
  boolean loadingMore;
  boolean isRefresh = true;
  /**
   * Preference store that also records the date of the last monthly reload.
   */
  private AppPrefs prefs = AppPrefs.getInstance();

  /**
   * Main-thread Handler, used only by runDelayed.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler();
  /**
   * Page sent as a string with each request, starting at 1.
   */
  int page = 1;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Adapter mode 0 here versus 1 in ScheduleFragment; it starts from the empty merchants list
    // and page 1.
    adapter = new MerchantGridAdapter(getActivity(), merchants, 0, page);
    firstLoad = true;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // With these cleared, a view rebuilt after a pause shows the held list without requesting
    // again.
    loadingMore = false;
    firstLoad = false;
  }

  /**
   * Reads page at call time, so set it first. Only province (with a fixed default) and city are
   * sent; sortType 0 is what sets this request apart from ScheduleFragment's.
   */
  public void loadMerchants() {
    SoapClient webServiceClient = new SoapClient(new LocalMerchantHandler(this, getActivity(),
      false, false));
    HashMap<String, Object> map = new HashMap<String, Object>();
    String city, area; //省和市
    AppPrefs appPrefs = AppPrefs.getInstance();
    area = appPrefs.getString(getActivity(), "province", "安徽省");
    city = appPrefs.getString(getActivity(), "city", "");
    map.put("sortType", "0");
    map.put("province", area);
    map.put("city", city);
    map.put("page", String.valueOf(page));
    map.put("pageSize", "15");
    map.put("imei", MyApplication.getInstance().getImei());
    map.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
    webServiceClient.request("https://android.ringapp.example/ringapp/webservices/ring?wsdl",
      "http://ws.mobile.ringapp.example/", "ringShopCity", map);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    if (container == null) {
      return null;
    }
    View layout = inflater.inflate(R.layout.fragment_schedule, container, false);
    refreshGrid = (PullToRefreshGridView) layout.findViewById(R.id.pull_refresh_grid);
    gridView = refreshGrid.getRefreshableView();
    gridView.setAdapter(adapter);
    refreshGrid.setOnRefreshListener(new LocalRefreshListener(this));

    defaultLayout = ((LinearLayout)layout.findViewById(R.id.ll_default));
    defaultImage = ((ImageView) layout.findViewById(R.id.iv_image_default));
    defaultText = ((TextView) layout.findViewById(R.id.iv_txt_default));
    gridView.setOnItemClickListener(new LocalItemClickListener(this));
    if (firstLoad)
      loadMerchants();
    else
      updateEmptyView();//加载失败使用缓存数据为空时显示加载失败界面
    return layout;
  }

  final void updateEmptyView() {
    // Needs the placeholder views from onCreateView. A null or empty list shows the no-data text
    // after a successful reply and the load-failed text otherwise.
    if (merchants != null && merchants.size() > 0)
      defaultLayout.setVisibility(View.GONE);
    else {
      defaultLayout.setVisibility(View.VISIBLE);
      if (requestSucceeded) {
        defaultImage.setImageResource(R.drawable.ic_nodata);
        defaultText.setText("sorry,暂无相关铃声");
      } else {
        defaultImage.setImageResource(R.drawable.ic_loadfail);
        defaultText.setText("铃声加载失败,下拉刷新");
      }
    }
  }

  public void runDelayed(final View view,final View img) {
    // Posts a ScrollOffsetRunnable with both views after 200 ms.
    handler.postDelayed(new ScrollOffsetRunnable(this, view, img), 200);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The whole monthly check is skipped when no network is active. An offline resume on the first
    // of the month therefore records no date, so a later online resume that day still reloads.
    ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    //判断当前手机是否有网络
    if (networkInfo != null && networkInfo.isAvailable()) {
      //判断当前日期是否是1号，并实现每月1号自动刷新数据
      String formatDate = DateUtil.formatDate(new Date());
      if (prefs == null)
        prefs = AppPrefs.getInstance();
      String refresh_date = prefs.getString(getActivity(), "refresh_date", "1970-01-01");
      // The day is read from index 8 on, matching the yyyy-MM-dd shape of the stored default.
      if (formatDate.substring(8).equals("01") && !formatDate.equals(refresh_date)) { //刷新数据!刷新一次以后刷新日期也变化不会继续刷新了
        // The date is saved before the request, so later resumes on the same day skip the reload
        // even if the request fails.
        prefs.putString(getActivity(), "refresh_date", formatDate);
        loadMerchants();
      }
    }
  }
}
