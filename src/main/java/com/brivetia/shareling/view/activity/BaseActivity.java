package com.brivetia.shareling.view.activity;

import android.app.Activity;
import android.view.View;

import com.brivetia.shareling.util.toast.TitleBar;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;

/**
 * Activity的基类: 绑定标题栏
 */
public class BaseActivity extends Activity {

    public TitleBar titleHelper = new TitleBar();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleHelper.initialize(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        titleHelper.initializeWithView(this, view);
    }

    /** 请求参数编码 */
    public String encodeParam(String value) {
        return EncryptionUtil.encode(value.getBytes());
    }
}
