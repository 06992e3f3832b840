package com.brivetia.shareling.view.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
