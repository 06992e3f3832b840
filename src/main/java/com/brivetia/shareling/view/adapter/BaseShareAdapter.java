/*
 * Base adapter for the share list screens. Its four list methods report an empty list with no
 * views until a subclass overrides them. recordUseTime writes the current time, encrypted and
 * encoded, to both preferences and a file, and isLoggedIn checks whether the application holds
 * user info.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.io.ObjectStore;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;

import java.util.Date;

public abstract class BaseShareAdapter extends BaseAdapter {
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

    // Stores the encrypted current time both in the preferences and in a file.
    protected void recordUseTime() {
        // Starts empty, so an empty string is stored if formatting throws; if only key, encryption
        // or encoding steps throw, the plain formatted date is stored instead.
        String currentTime = "";
        try {
            Date current = new Date();
            currentTime = DateUtil.formatDate(current);
            byte[] key = EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER");
            byte[] encrypt_time = EncryptionUtil.encrypt(key, currentTime.getBytes());
            currentTime = EncryptionUtil.encode(encrypt_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both writes run even after a caught exception, so preferences and the file get the same
        // value.
        AppPrefs.getInstance().putString(MyApplication.getInstance(), "use_time",
                currentTime);
        ObjectStore.saveObject((Object) currentTime, "/usetime/usetime.txt");
    }

    protected boolean isLoggedIn() {
        return MyApplication.getInstance().getUserInfo() != null;
    }
}
