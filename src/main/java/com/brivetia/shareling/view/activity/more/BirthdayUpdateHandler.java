/*
 * Applies a birthday change locally once the server accepts it. The string from
 * BirthdayPickListener is written into the shared in-memory user info first, so updateUserInfo
 * persists the new value. The reward prompt is then hidden and the birthday text shown in its
 * place; a rejected response changes nothing.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class BirthdayUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
    private final String birthday;
    final BirthdayPickListener parent;

    BirthdayUpdateHandler(BirthdayPickListener parent, Context context, boolean showDialog, boolean showToast, String birthday) {
        super(context, showDialog, showToast);
        this.parent = parent;
        this.birthday = birthday;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<UserInfo> entity) {
        if (handleReturnInfo(parent.activity, entity, true)) {
            MyApplication.getInstance().getUserInfo().birthday = birthday;
            parent.activity.userInfoDao.updateUserInfo(MyApplication.getInstance().getUserInfo());
            parent.activity.rewardBirthdayLayout.setVisibility(View.GONE);
            parent.activity.birthdayView.setVisibility(View.VISIBLE);
            parent.activity.birthdayView.setText(birthday);
        }
    }
}
