/*
 * Base for the app's support-library fragments, giving each a title bar helper plus shared checks
 * and actions. The helper is made in onCreate and bound to the activity and root view in
 * onViewCreated, so subclasses must call through to both super methods. It also reports login
 * state from the application's stored user, records the current time in encrypted form and opens
 * the message list.
 */
package com.brivetia.shareling.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.toast.TitleBar;
import com.brivetia.shareling.view.activity.mine.MessageListActivity;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;

import java.util.Date;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    protected TitleBar viewInjector;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewInjector = new TitleBar();
    }

    @Override
    public void onViewCreated(View viewRoot, Bundle savedInstanceState) {
        super.onViewCreated(viewRoot, savedInstanceState);
        viewInjector.initializeWithView(getActivity(), viewRoot);
    }
    
    /**判断用户是否已经登录过*/
    public boolean isLoggedIn() {
    	// Any non-null user info counts as logged in; the sid is not checked.
    	return MyApplication.getInstance().getUserInfo()!=null;
    }
    
    /**
	 * 保存用户的使用时间
	 */
	public void saveUseTime() {
		String str = "";
		String date;
		try {
			date = DateUtil.formatDate(new Date());
			byte[] key = EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER");
			byte[] data = date.getBytes();
			byte[] signature = EncryptionUtil.encrypt(key, data);
			str = EncryptionUtil.encode(signature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If formatting, key setup or encryption throws, str stays empty and that empty value is
		// still written to both stores.
		AppPrefs.getInstance().putString(MyApplication.getInstance(), "use_time",str);
		ObjectStore.saveObject(str, "/usetime/usetime.txt");
	}
    
    /**
     * 进入消息页面
     * @param v
     */
    protected void openMessageList(View v){
 	   ActivityNavigator.startActivity(getActivity(), MessageListActivity.class, false, false);
    }
}
