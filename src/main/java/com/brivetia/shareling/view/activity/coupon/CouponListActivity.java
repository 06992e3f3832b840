/*
 * Lists the user's coupons page by page from the coupon web service. loadCoupons sends the current
 * page, and CouponListHandler either replaces the list or appends to it depending on the
 * refreshing flag, so callers set page and refreshing before each load. Pulling down posts
 * CouponRefreshTask and pulling up posts CouponLoadMoreTask, each after one second. When the
 * adapter reports a used coupon, a bonus animation plays over the list and shows the merchant
 * profit. Closing that overlay reloads the first page.
 */
package com.brivetia.shareling.view.activity.coupon;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.coupon.Coupon;
import com.brivetia.shareling.bean.coupon.UseCoupons;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.activity.BaseActivity;
import com.brivetia.shareling.view.adapter.CouponAdapter;
import com.brivetia.shareling.view.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券列表
 */
public class CouponListActivity extends BaseActivity implements View.OnClickListener, CouponAdapter.CouponUseListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout bonusLayout;
    private ImageView bonusIcon;
    TextView bonusMoneyView;
    TextView emptyView;
    /**
     * Starts true so the first load from onCreate replaces the empty list rather than appending to
     * it.
     */
    boolean refreshing = true;
    boolean loadingMore;
    /**
     * Shared with the adapter; CouponListHandler replaces or extends it and hands it back through
     * setCoupons.
     */
    ArrayList<Coupon> coupons;
    CouponAdapter adapter;
    private int pageSize = 10;
    /**
     * 1-based page number, sent together with pageSize 10 on each request.
     */
    int page = 1;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initViews();
        loadCoupons();
    }

    public void initViews() {
        titleHelper.setTitle(getString(R.string.coupon));
        refreshView = (PullToRefreshView) findViewById(R.id.ptrv_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.listview);
        bonusLayout = (RelativeLayout) findViewById(R.id.rl_bonus);
        // Drawable alpha runs from 0 to 255, so 100 leaves the overlay background mostly
        // see-through.
        bonusLayout.getBackground().setAlpha(100);

        bonusIcon = (ImageView) findViewById(R.id.iv_bonus);
        // Set as the background so onCouponUsed can read it back and cast it to an
        // AnimationDrawable.
        bonusIcon.setBackgroundResource(R.anim.bonus);
        bonusMoneyView = (TextView) findViewById(R.id.tv_bonus_money);
        findViewById(R.id.iv_bonus_x).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_nodata);

        coupons = new ArrayList<Coupon>();
        adapter = new CouponAdapter(this, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CouponItemClickListener(this));
    }


    /**
     * 加载数据
     */
    final void loadCoupons() {
        SoapClient client = new SoapClient(new CouponListHandler(this, this, true, false));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        // Without user info, sid and number are sent as empty strings.
        map.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        map.put("number", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().number);
        map.put("flag", "");
        client.request("https://android.shareling.cn/shareling/webservices/useCoupons?wsdl", "http://ws.mobile.brivetia.com/",
                "findUseCoupons", map);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.postDelayed(new CouponRefreshTask(this, view), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingMore = false;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.postDelayed(new CouponLoadMoreTask(this, view), 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bonus_x:
                // Closing the overlay resets to page 1 in replace mode and fetches the list again
                // from the start.
                bonusLayout.setVisibility(View.GONE);
                bonusMoneyView.setText("");
                page = 1;
                refreshing = true;
                loadCoupons();
                break;
        }
    }

    @Override
    public void onCouponUsed(final UseCoupons coupons) {
        bonusLayout.setVisibility(View.VISIBLE);
        final AnimationDrawable animationDrawable = (AnimationDrawable) bonusIcon.getBackground();
        animationDrawable.start();
        // The amount is filled in 300 ms later by CouponBonusTask, posted on this activity's
        // Handler.
        handler.postDelayed(new CouponBonusTask(this, coupons), 300);
    }
}
