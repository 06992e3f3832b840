/*
 * Handles the reply to a name change. Once handleReturnInfo accepts the reply, it writes the
 * requested name into the application-wide UserInfo, saves that object through userInfoDao and
 * shows the name in place of the reward prompt.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class NameUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
	final DetailActivity activity;
    /**
     * The name that was sent; the reply's UserInfo is not read, so this is the value saved and
     * shown.
     */
    private final String newName;

    NameUpdateHandler(DetailActivity activity, Context context, boolean showLoadingDialog, boolean showFaultDialog, String newName) {
        super(context, showLoadingDialog, showFaultDialog);
        this.activity = activity;
        this.newName = newName;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<UserInfo> returnObjectInfo) {
		if (handleReturnInfo(activity, returnObjectInfo, true)) {
			MyApplication.getInstance().getUserInfo().name = newName;
			activity.userInfoDao.updateUserInfo(MyApplication.getInstance().getUserInfo());
			activity.rewardNameLayout.setVisibility(View.GONE);
			activity.nameView.setVisibility(View.VISIBLE);
			activity.nameView.setText(newName);
		}
	}
}
