/*
 * Shows nearby ring shops in a pull-to-refresh grid, fetching nine per page through the
 * nearRingShop web-service call. RefreshTask and LoadMoreTask set the package-private fields
 * rings, page, isRefresh and loadingMore before each loadRings call. AroundRingHandler reads those
 * fields back to update the list, the adapter and requestSucceeded. A header pull resets to page 1
 * and replaces the list, while a footer pull advances the page and appends. The first view
 * creation loads data; a view rebuilt after a pause only redraws the empty placeholder.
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
import com.brivetia.shareling.bean.around.AroundRing;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.merchant.AroundRingDelActivity;
import com.brivetia.shareling.view.adapter.AroundRingAdapter;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.brivetia.shareling.view.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近铃声
 */
public class AroundFragment extends BaseFragment
  implements AroundRingDelActivity.RingListener, PullToRefreshView.OnHeaderRefreshListener,
  PullToRefreshView.OnFooterRefreshListener {
  private LinearLayout defaultLayout;
  private ImageView defaultImage;
  private TextView defaultText;
  private GridView gridView;
  private PullToRefreshView refreshView;
  /**
   * Backing list for the grid. The handler may replace this object on refresh or from the cache
   * and then passes the new list to the adapter with setRings, so the adapter may no longer hold
   * the instance created here.
   */
  ArrayList<AroundRing> rings = new ArrayList<AroundRing>();
  AroundRingAdapter adapter;
  /**
   * True from onCreate until the first onPause; onCreateView uses it to decide between requesting
   * data and only redrawing the placeholder.
   */
  private boolean firstLoad;
  /**
   * Written by the handler on each outcome and used to pick the no-data or load-failed placeholder
   * for an empty list. It starts false, so an empty list before any reply shows the failure text.
   */
  boolean requestSucceeded;
  boolean loadingMore;
  /**
   * True makes the next reply replace the list (page 1); false makes it append to the current
   * list.
   */
  boolean isRefresh = true;
  /**
   * Page number sent with each request. LoadMoreTask moves it forward, RefreshTask resets it, and
   * the handler moves it back when a load-more fails.
   */
  int page = 1;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter starts with the empty list and page 1; later data reaches it only through
    // setRings.
    adapter = new AroundRingAdapter(getActivity(), rings, page);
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
    // With these cleared, a view rebuilt after pausing keeps the held list and does not request
    // again.
    loadingMore = false;
    firstLoad = false;
  }

  /**
   * Reads page into the request when called, so callers must set page and isRefresh first. The
   * reply goes to a new AroundRingHandler bound to this fragment. Unset location preferences are
   * sent as empty strings, except the province, which has a fixed default.
   */
  public void loadRings() {
    SoapClient webServiceClient = new SoapClient(new AroundRingHandler(this, getActivity(), false, false));
    HashMap<String, Object> map = new HashMap<String, Object>();
    String city, area; //省和市以及话机经度维度，
    AppPrefs appPrefs = AppPrefs.getInstance();
    area = appPrefs.getString(getActivity(), "province", "安徽省");
    city = appPrefs.getString(getActivity(), "city", "");
    String longitude = appPrefs.getString(getActivity(), "longitude", "");
    String latitude = appPrefs.getString(getActivity(), "latitude", "");
    map.put("area", area);
    map.put("city", city);
    map.put("longitude", longitude);
    map.put("latitude", latitude);
    map.put("page", String.valueOf(page));
    map.put("pageSize", "9");
    map.put("imei", MyApplication.getInstance().getImei());
    // The sid is empty when no user info is held.
    map.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
    webServiceClient.request("https://android.ringapp.example/ringapp/webservices/ring?wsdl",
      "http://ws.mobile.ringapp.example/", "nearRingShop", map);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Without a parent container no view is built, so the view fields stay unset.
    if (container == null) {
      return null;
    }
    View layout = inflater.inflate(R.layout.fragment_schedule, container, false);
    gridView = (GridView) layout.findViewById(R.id.gridview);
    gridView.setAdapter(adapter);

    refreshView = (PullToRefreshView) layout.findViewById(R.id.ptrv_refresh);
    refreshView.setOnHeaderRefreshListener(this);
    refreshView.setOnFooterRefreshListener(this);

    defaultLayout = ((LinearLayout)layout.findViewById(R.id.ll_default));
    defaultImage = ((ImageView) layout.findViewById(R.id.iv_image_default));
    defaultText = ((TextView) layout.findViewById(R.id.iv_txt_default));
    gridView.setOnItemClickListener(new RingItemClickListener(this));
    // On first creation the request is issued and no placeholder is drawn here; otherwise the
    // placeholder is drawn at once from the held list and flag.
    if (firstLoad)
      loadRings();
    else
      updateEmptyView();//加载失败使用缓存数据为空时显示加载失败界面
    return layout;
  }

  /**
   * Needs onCreateView to have run, since it touches the placeholder views. A non-empty list hides
   * the placeholder. A null or empty list shows the no-data text after a successful reply and the
   * load-failed text otherwise.
   */
  final void updateEmptyView() {
    if (rings != null && rings.size() > 0)
      defaultLayout.setVisibility(View.GONE);
    else {
      defaultLayout.setVisibility(View.VISIBLE);
      if (requestSucceeded) {
        defaultImage.setImageResource(R.drawable.ic_nodata);
        defaultText.setText("sorry,附近暂时没有商家提供优惠!");
      } else {
        defaultImage.setImageResource(R.drawable.ic_loadfail);
        defaultText.setText("铃声加载失败,下拉刷新");
      }
    }
  }

  /**
   * Required by AroundRingDelActivity.RingListener; the event is ignored here.
   */
  @Override
  public void onRingClosed() {

  }

  @Override
  public void onFooterRefresh(PullToRefreshView view) {
    // The one-second delay keeps the footer spinner visible before LoadMoreTask advances the page
    // and requests.
    view.postDelayed(new LoadMoreTask(this, view), 1000);
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    // Same one-second delay before RefreshTask resets to page 1 and requests.
    view.postDelayed(new RefreshTask(this, view), 1000);
  }
}
