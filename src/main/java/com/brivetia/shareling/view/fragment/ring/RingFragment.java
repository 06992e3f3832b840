/*
 * Hosts the ring section: a title bar with a message button, a banner strip sized from the screen
 * width, and a ViewPager with two tabs backed by a LocalFragment and a ScheduleFragment.
 * onCreateView only inflates the layout. onViewCreated wires the views, builds the pager and
 * requests banners through the titleBanner call, whose reply goes to RingBannerHandler. Tab clicks
 * recolor the tab texts and move the pager; page swipes go to RingPageChangeListener. A static
 * field keeps the most recently created instance for getInstance.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.mine.MessageListActivity;
import com.brivetia.shareling.view.fragment.BaseFragment;
import com.brivetia.shareling.view.widget.viewflow.CircleFlowIndicator;
import com.brivetia.shareling.view.widget.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 铃声主界面
 * Function：包含【地方铃声】【今日铃声】两个子页面,viewPager切换
 */
public class RingFragment extends BaseFragment
    implements View.OnClickListener {
  private ViewPager pager;
  ViewFlow viewFlow;
  CircleFlowIndicator flowIndicator;
  TextView localTab, scheduleTab;
  ImageView tabLine;
  private FrameLayout frameLayout;
  /**
   * Screen width in pixels, set in onViewCreated; it drives the banner height and the underline
   * width.
   */
  int screenWidth;
  /**
   * Selected tab index: 0 for local, 1 for schedule. It also sets the underline offset when the
   * view is built.
   */
  int currentTab;

  private LocalFragment localFragment;
  private ScheduleFragment scheduleFragment;
  private ArrayList<Fragment> fragments;
  /**
   * Set in onCreate to the latest created fragment and returned by getInstance.
   */
  private static RingFragment instance = null;
  private ImageView titleButton;
  private TextView titleText;     //标题栏文字

  /**
   * Serves the fixed list of tab fragments. Only the constructor that takes the list is used here.
   */
  public class MyPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }
    // Inflated without a parent, so the inflater does not apply the root tag's layout params.
    return inflater.inflate(R.layout.fragment_merchant, null);
  }

  /**
   * Turns both tabs black; onClick then whitens the chosen one.
   */
  protected void resetTabColors() {
    localTab.setTextColor(getResources().getColor(android.R.color.black));
    scheduleTab.setTextColor(getResources().getColor(android.R.color.black));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleText = (TextView) view.findViewById(R.id.tv_title_name);
    titleButton = (ImageView)view.findViewById(R.id.tv_title_function);
    titleButton.setOnClickListener(this);
    titleButton.setVisibility(View.VISIBLE);
    titleText.setText(getResources().getString(R.string.maintab_mine));
    view.findViewById(R.id.rl_title_back).setVisibility(View.GONE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    screenWidth = outMetrics.widthPixels;
    //viewFlow
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (screenWidth*0.416));
    frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
    frameLayout.setLayoutParams(params);
    viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
    flowIndicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
    viewFlow.setViewGroup(null);
    //viewPager
    pager = (ViewPager) view.findViewById(R.id.pager);
    localTab = (TextView) view.findViewById(R.id.id_local);
    scheduleTab = (TextView) view.findViewById(R.id.id_schedule);
    localTab.setOnClickListener(this);
    scheduleTab.setOnClickListener(this);
    tabLine = (ImageView)view.findViewById(R.id.id_tab_line);
    FrameLayout.LayoutParams tmpParams=(FrameLayout.LayoutParams)tabLine.getLayoutParams();
    // The underline spans half the screen and shifts by half a screen per tab index. At 1080 wide
    // with tab 1, width and left margin are both 540.
    tmpParams.width=(this.screenWidth/2);
    tmpParams.leftMargin = currentTab * (this.screenWidth/2);
    tabLine.setLayoutParams(tmpParams);
    // New child fragments are built each time the view is created.
    localFragment = new LocalFragment();
    scheduleFragment = new ScheduleFragment();
    //fragment集合
    fragments = new ArrayList<Fragment>();
    fragments.add(localFragment);
    fragments.add(scheduleFragment);
    //适配器
    MyPagerAdapter pagerAdapter = new  MyPagerAdapter(getFragmentManager(), fragments);
    pager.setAdapter(pagerAdapter);
    pager.setCurrentItem(0);
    pager.setOnPageChangeListener(new RingPageChangeListener(this));
    // Banners are requested each time the view is created.
    loadBanners();
  }

  private void loadBanners() {
    SoapClient webServiceClient = new SoapClient(new RingBannerHandler(this, getActivity(),
      true, false));
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("imei", MyApplication.getInstance().getImei());
    map.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
    webServiceClient.request("https://android.ringapp.example/ringapp/webservices/ring?wsdl",
      "http://ws.mobile.ringapp.example/", "titleBanner", map);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_title_function:   //点击跳到消息界面
        ActivityNavigator.startActivity(getActivity(), MessageListActivity.class, false);
        break;
      case R.id.id_local: {
        // Colors are reset before the chosen tab turns white, so only one tab is white at a time.
        resetTabColors();
        localTab.setTextColor(getResources().getColor(android.R.color.white));
        currentTab = 0;
        pager.setCurrentItem(currentTab);
        break;
      }
      case R.id.id_schedule: {
        resetTabColors();
        scheduleTab.setTextColor(getResources().getColor(android.R.color.white));
        currentTab = 1;
        pager.setCurrentItem(currentTab);
        break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Returns the instance stored by onCreate, or a new, unattached one if none has been created
   * yet.
   */
  public static RingFragment getInstance() {
    if (instance == null) {
      instance = new RingFragment();
    }
    return instance;
  }
}
