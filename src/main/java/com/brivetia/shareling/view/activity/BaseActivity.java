/*
 * Activity base class that wires the shared TitleBar whenever a layout or view is set, and offers
 * a login check, usage-time saving and parameter encoding through MyApplication and
 * EncryptionUtil.
 */
package com.brivetia.shareling.view.activity;

import android.app.Activity;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.toast.TitleBar;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;

import java.util.Date;

/**
 * Activity的基类: 绑定标题栏
 */
public class BaseActivity extends Activity {

    /**
     * Initialised from setContentView, so subclasses can use it only after setting their content.
     */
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

    /** 判断用户是否已经登录过 */
    public boolean isLoggedIn() {
        return MyApplication.getInstance().getUserInfo() != null;
    }

    /** 保存用户的使用时间 */
    public void saveUseTime() {
        String str = "";
        try {
            byte[] key = EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER");
            // Today's date as yyyy-MM-dd is encrypted, then encoded; if either step throws, an
            // empty string is still written to AppPrefs and the file.
            str = EncryptionUtil.encode(EncryptionUtil.encrypt(key, DateUtil.formatDate(new Date()).getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPrefs.getInstance().putString(MyApplication.getInstance(), "use_time", str);
        ObjectStore.saveObject(str, "/usetime/usetime.txt");
    }

    /** 请求参数编码 */
    public String encodeParam(String value) {
        // getBytes uses the platform default charset; a null value throws.
        return EncryptionUtil.encode(value.getBytes());
    }
}
