/*
 * Base adapter that adds a login check and a helper storing the encrypted current time. Its item
 * methods return empty defaults, so a subclass must override them to show any rows.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.SharedPreferencesUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;

import java.util.Date;

public abstract class MyBaseAdapter extends BaseAdapter {

	protected boolean isLogin() {
		return MyApplication.getInstance().getUserInfo() != null;
	}
	
	protected void updateLocalTime(){
		String secret_date = "";
		try {
			String date = DateUtil.formatDate(new Date());
			// The formatted date is encrypted with key bytes built from a fixed string, then
			// encoded to text before it is stored.
			secret_date = EncryptionUtil.encode(EncryptionUtil.encrypt(EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), date.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encryption throws, the initial value is still written to both the use_time preference
		// and the usetime file.
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
		sp.write(MyApplication.getInstance(), "use_time", secret_date);
		ObjectStore.saveObject(secret_date, "/usetime/usetime.txt");
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
