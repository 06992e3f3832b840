/*
 * Finishes a login once handleReturnInfo accepts the reply. If data is missing, only a toast is
 * shown. Otherwise the number and sid are saved as the current login, and the local user record is
 * inserted or updated. The notfirstlogin preference is then set, UsingRingDao rows for tel "-1"
 * are deleted, and goAfterLogin is called last.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class LoginResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
    final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
        super(context, showProgressDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<UserInfo> response) {
        if (handleReturnInfo(activity, response, true)) {
            if (response.data == null) {
                ToastUtil.show(activity, "");
            } else {
                UserInfo user = response.data;
                MyApplication.getInstance().saveLogin(user.number, user.sid);
                //判断数据库中是否已存在该用户信息
                UserInfo dbUser = MyApplication.getInstance().findUser(user.number);
                // The lookup is by number. An existing record keeps its other fields and has only
                // sid, email and number overwritten before updateUser.
                if (dbUser == null) {
                    MyApplication.getInstance().insertUser(user);
                } else {
                    dbUser.sid = user.sid;
                    dbUser.email = user.email;
                    dbUser.number = user.number;
                    MyApplication.getInstance().updateUser(dbUser);
                }
                //是否首次登录标志变成true
                AppPrefs.getInstance().putBoolean(activity, "notfirstlogin", true);
                (new UsingRingDao(activity)).deleteByTel("-1");
                // Runs after every storage step, so the saved login and user record are already in
                // place when the activity moves on.
                activity.goAfterLogin();
            }
        }
    }
}
