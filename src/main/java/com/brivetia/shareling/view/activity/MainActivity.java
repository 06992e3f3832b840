/*
 * Hosts three tab fragments in one container and switches them through a RadioGroup; each fragment
 * is added on its first selection and later only shown or hidden, so its state persists. The into
 * extra picks the first tab (more, else ring), and invite also opens MyInviteActivity on top.
 */
package com.brivetia.shareling.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.RadioGroup;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.view.activity.invite.MyInviteActivity;
import com.brivetia.shareling.view.fragment.mine.MineFragment;
import com.brivetia.shareling.view.fragment.ring.RingFragment;
import com.brivetia.shareling.view.fragment.shops.ShopsFragmentNew;

/**
 * 主页: 底部标签切换页面
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** 标签按钮id对应的页面 */
    private final SparseArray<Fragment> tabs = new SparseArray<Fragment>();
    /** 当前显示的页面 */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs.put(R.id.rb_maintab_ring, new RingFragment());
        RadioGroup menu = (RadioGroup) findViewById(R.id.tab_rg_menu);
        menu.setOnCheckedChangeListener(this);
        tabs.put(R.id.rb_maintab_merchant, new ShopsFragmentNew());
        tabs.put(R.id.rb_maintab_more, new MineFragment());
        // check calls onCheckedChanged right away, so the first fragment is added here and all
        // three tabs must already be in the map.
        menu.check("more".equals(getIntent().getStringExtra("into")) ? R.id.rb_maintab_more : R.id.rb_maintab_ring);
        if ("invite".equals(getIntent().getStringExtra("into"))) {
            ActivityNavigator.startActivity(this, MyInviteActivity.class, false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = tabs.get(checkedId);
        // RadioGroup.check reports the change twice. Pages are hidden, not replaced: the ring tab's
        // pager keeps its pages in this activity's fragment manager (support-v4 r7 has no child manager)
        if (fragment == null || fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // current is null only on the first selection.
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.realtabcontent, fragment);
        }
        // commit runs later, but current is updated now, so a repeated callback for the same id
        // returns early.
        transaction.commit();
        current = fragment;
    }
}
