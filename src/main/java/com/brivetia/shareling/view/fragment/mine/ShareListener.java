/*
 * Share result callback: it shows a toast with the platform name followed by a success or failure
 * text, and stores a successful share in the "isShare" preference.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.widget.Toast;

import com.brivetia.shareling.util.AppPrefs;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 *
 *         分享监听类
 */
class ShareListener implements SocializeListeners.SnsPostListener {
    final MineFragment fragment;

    ShareListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        String showText = platform.toString();
        // Only status code 200 counts as success; any other code leaves "isShare" unchanged.
        if (stCode == 200) {
            showText = showText + "分享成功";
            AppPrefs.getInstance().putBoolean(this.fragment.getActivity(), "isShare", true);
        } else {
            showText = showText + "分享失败";
        }
        Toast.makeText(this.fragment.getActivity(), showText, Toast.LENGTH_SHORT).show();
    }
}
