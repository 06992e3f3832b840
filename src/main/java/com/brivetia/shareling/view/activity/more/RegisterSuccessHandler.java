/*
 * Completes registration once the server accepts it. The returned data string becomes the session
 * id paired with the registered number. It is saved as the current login and stored in the local
 * user table, inserted if the number is new and updated otherwise, after which the activity
 * finishes with RESULT_OK.
 */
package com.brivetia.shareling.view.activity.more;

import android.app.Activity;
import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ActivityNavigator;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.toast.ToastUtil;

class RegisterSuccessHandler extends
		JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<String>> {
	private final String number;
	final RegisterActivity activity;

	RegisterSuccessHandler(RegisterActivity activity, Context context, boolean showDialog, boolean showToast, String number) {
		super(context, showDialog, showToast);
		this.activity = activity;
        this.number = number;
	}

	@Override
	public void onSuccess(ReturnObjectInfo<String> entity) {
		if (handleReturnInfo(activity, entity, true)) {
			ToastUtil.show(activity, "注册成功");
			// Sets the notfirstlogin preference so later code reading it sees that a registration
			// has completed.
			AppPrefs.getInstance().putBoolean(activity, "notfirstlogin", true);
			UserInfo user = new UserInfo();
			user.sid = entity.data;
			user.number = number;
			// saveLogin runs before the user lookup, so the current login is recorded even before
			// the table write.
			MyApplication.getInstance().saveLogin(user.number, user.sid);
			UserInfo old = MyApplication.getInstance().findUser(user.number);
			if (old == null) {
				MyApplication.getInstance().insertUser(user);
			} else {
				old.sid = entity.data;
                old.number = number;
				MyApplication.getInstance().updateUser(user);
			}

			UsingRingDao usingRingDao = new UsingRingDao(activity);
            // Removes UsingRingDao rows stored under the tel value -1 before the screen closes.
            usingRingDao.deleteByTel("-1");
			// RESULT_OK is set before finishing so the calling activity receives it.
			activity.setResult(Activity.RESULT_OK);
			ActivityNavigator.finishActivity(activity);
		}
	}
}
