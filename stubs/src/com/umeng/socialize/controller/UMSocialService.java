/*
 * Stand-in for the share SDK's com.umeng.socialize.controller.UMSocialService (served by no
 * registry). There is no platform to post to: a share reports status 40000 (not shared) unless a
 * test has set another status with setPostStatus (200 = shared).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    private static int postStatus = 40000;

    private String shareContent;

    /** The status the next shares report. */
    public static void setPostStatus(int status) {
        postStatus = status;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, postStatus, new SocializeEntity());
    }
}
