/*
 * Shows the user name on MineFragment from a user-info reply and makes the reply the
 * application-wide user; if the request fails, the user stored earlier is shown instead.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 *
 *         用户信息显示处理类
 */
class UserInfoHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
    final MineFragment fragment;

    UserInfoHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<UserInfo> result) {
		if (handleReturnInfo(fragment.getActivity(), result, true)) {
            UserInfo info = result.data;
            // result.data is passed on without a check, so a reply with no data passes null to
            // both showUsername and setUserInfo.
            fragment.showUsername(info);
            MyApplication.getInstance()
                    .setUserInfo(info);
        }
    }

    @Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		fragment.showUsername(MyApplication.getInstance().getUserInfo());
	}
}
