/*
 * Handles the reply to an email change. Once handleReturnInfo accepts the reply, it stores the
 * requested address in the application-wide UserInfo, persists that object through the activity's
 * userInfoDao, and swaps the reward prompt for the address text.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class EmailUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
	final DetailActivity activity;
    /**
     * The address that was sent; the reply body is not read for it, so this value is the one saved
     * and shown.
     */
    private final String newEmail;

    EmailUpdateHandler(DetailActivity activity, Context context, boolean showLoadingDialog, boolean showFaultDialog, String newEmail) {
        super(context, showLoadingDialog, showFaultDialog);
        this.activity = activity;
        this.newEmail = newEmail;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<UserInfo> returnObjectInfo) {
		if (handleReturnInfo(activity, returnObjectInfo, true)) {
			MyApplication.getInstance().getUserInfo().email = newEmail;
			activity.userInfoDao.updateUserInfo(MyApplication.getInstance().getUserInfo());
			activity.rewardEmailLayout.setVisibility(View.GONE);
			activity.emailView.setVisibility(View.VISIBLE);
			activity.emailView.setText(newEmail);
		}
	}
}
