/*
 * Welcome pager with three indicator dots; onPageSelected highlights the dot for the current page
 * and is called once with 0 so the first dot starts selected.
 */
package com.brivetia.shareling.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.adapter.WelComePagerAdapter;

/**
 * 引导页, 最后一页进入主页
 */
public class WelComeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Exactly three dots; a page index of 3 or more would leave all dots unselected.
     */
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        dots = new ImageView[]{(ImageView) findViewById(R.id.iv_welcom_small1),
                (ImageView) findViewById(R.id.iv_welcom_small2),
                (ImageView) findViewById(R.id.iv_welcom_small3)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
        viewPager.setAdapter(new WelComePagerAdapter(this));
        viewPager.setOnPageChangeListener(this);
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == position ? R.drawable.sp_small_sel : R.drawable.sp_small_unsel);
        }
    }

    /**
     * Scroll callbacks are unused; the dots change only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
