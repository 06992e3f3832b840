/*
 * Shows ring shops in a pull-to-refresh grid, fetching fifteen per page through the ringShopCity
 * call. Sort type 2 and adapter mode 1 set it apart from LocalFragment. ScheduleMerchantHandler,
 * ScheduleRefreshListener and ScheduleItemClickListener are each constructed with this fragment.
 * The first view creation requests data; after a pause, a rebuilt view only redraws the
 * placeholder from the held list.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.app.Activity;
import android.os.Bundle;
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
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.adapter.MerchantGridAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.luo.gridview.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 今日铃声
 */
public class ScheduleFragment extends BaseFragment {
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
   * It starts false, so an empty list before any reply shows the load-failed text.
   */
  boolean requestSucceeded;
  boolean loadingMore;
  boolean isRefresh = true;
  /**
   * Page number sent with each request, starting at 1.
   */
  int page = 1;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter starts from the empty merchants list and page 1.
    adapter = new MerchantGridAdapter(getActivity(), merchants, 1, page);
    firstLoad = true;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing firstLoad stops a view rebuilt after a pause from requesting again.
    loadingMore = false;
    firstLoad = false;
  }

  /**
   * Reads page at call time. Unlike AroundFragment it sends no coordinates, only province (with a
   * fixed default) and city.
   */
  public void loadMerchants() {
    SoapClient webServiceClient = new SoapClient(new ScheduleMerchantHandler(this, getActivity(),
      false, false));
    HashMap<String, Object> map = new HashMap<String, Object>();
    String city, area; //省和市
    AppPrefs appPrefs = AppPrefs.getInstance();
    area = appPrefs.getString(getActivity(), "province", "安徽省");
    city = appPrefs.getString(getActivity(), "city", "");
    map.put("sortType", "2");
    map.put("province", area);
    map.put("city", city);
    map.put("page", String.valueOf(page));
    map.put("pageSize", "15");
    map.put("imei", MyApplication.getInstance().getImei());
    map.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
    webServiceClient.request("https://android.ringapp.example/ringapp/webservices/ring?wsdl",
      "http://ws.mobile.ringapp.example/", "ringShopCity", map);
  }

  /**
   * Touches the placeholder views, so onCreateView must have run first. A null or empty list shows
   * the no-data text after a successful reply and the load-failed text otherwise.
   */
  final void updateEmptyView() {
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

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    if (container == null) {
      return null;
    }
    View layout = inflater.inflate(R.layout.fragment_schedule, container, false);
    refreshGrid = (PullToRefreshGridView) layout.findViewById(R.id.pull_refresh_grid);
    gridView = refreshGrid.getRefreshableView();
    gridView.setAdapter(adapter);
    refreshGrid.setOnRefreshListener(new ScheduleRefreshListener(this));

    defaultLayout = ((LinearLayout)layout.findViewById(R.id.ll_default));
    defaultImage = ((ImageView) layout.findViewById(R.id.iv_image_default));
    defaultText = ((TextView) layout.findViewById(R.id.iv_txt_default));
    gridView.setOnItemClickListener(new ScheduleItemClickListener(this));
    // On first creation the request is issued and no placeholder is drawn here; otherwise the
    // placeholder is drawn at once from the held list and flag.
    if (firstLoad)
      loadMerchants();
    else
      updateEmptyView();//加载失败使用缓存数据为空时显示加载失败界面
    return layout;
  }
}
