/*
 * Handles the reply to a gender change. onStart closes the activity's sex picker when the request
 * begins. Once handleReturnInfo accepts the reply, onSuccess stores the chosen gender in the
 * application-wide UserInfo, persists it through userInfoDao and shows it in place of the reward
 * prompt.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class GenderUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
	final DetailActivity activity;
    private final int gender;

    GenderUpdateHandler(DetailActivity activity, Context context, boolean showLoadingDialog, boolean showFaultDialog, int gender) {
		super(context, showLoadingDialog, showFaultDialog);
		this.activity = activity;
		this.gender = gender;
    }

    @Override
	public void onStart() {
		super.onStart();
		// sexPicker can be null, so the dismiss call is guarded.
		if(activity.sexPicker != null){
			activity.sexPicker.dismiss();
		}
	}

	@Override
	public void onSuccess(ReturnObjectInfo<UserInfo> returnObjectInfo) {
		if (handleReturnInfo(activity, returnObjectInfo, true)) {
			MyApplication.getInstance().getUserInfo().gender = gender;
			activity.userInfoDao.updateUserInfo(MyApplication.getInstance().getUserInfo());
			activity.sexView.setVisibility(View.VISIBLE);
			activity.rewardSexLayout.setVisibility(View.GONE);
			// A gender of 0 shows the man label and 1 the woman label; any other value makes
			// sexView visible but keeps its previous text.
			switch (gender) {
				case 0:
					activity.sexView.setText(R.string.register_man);
					break;
				case 1:
					activity.sexView.setText(R.string.register_woman);
					break;
				default:
					break;
			}
		}
	}	
}
