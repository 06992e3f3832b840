/*
 * Loads the user's profile into DetailActivity and the local store, then fills the detail screen.
 * On an accepted reply, onSuccess merges six fields into the record stored for the current sid,
 * saves it, re-reads it and makes it the application-wide UserInfo. It then shows each field or
 * its reward prompt according to activity.userSign. On failure, onFailure falls back to the stored
 * record, or else to the application's existing UserInfo, and shows what that holds.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class UserInfoLoadHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
	final DetailActivity activity;

    UserInfoLoadHandler(DetailActivity activity, Context context, boolean showLoadingDialog, boolean showFaultDialog) {
        super(context, showLoadingDialog, showFaultDialog);
        this.activity = activity;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<UserInfo> returnObjectInfo) {
		if (handleReturnInfo(activity, returnObjectInfo, true)) {
			// A reply whose data is null changes nothing.
			if (returnObjectInfo.data != null) {
				// The stored record is the base, so fields other than name, number, email, gender,
				// birthday and occupation keep their stored values.
				activity.userInfo = activity.userInfoDao.getUserBySid(MyApplication.getInstance().getSid());
				activity.userInfo.name = returnObjectInfo.data.name;
				activity.userInfo.number = returnObjectInfo.data.number;
				activity.userInfo.email = returnObjectInfo.data.email;
				activity.userInfo.gender = returnObjectInfo.data.gender;
				activity.userInfo.birthday = returnObjectInfo.data.birthday;
				activity.userInfo.occupation = returnObjectInfo.data.occupation;
				activity.userInfoDao.updateUserInfo(activity.userInfo);
				// The record is read back after saving, and that re-read object becomes both
				// activity.userInfo and the application-wide UserInfo.
				activity.userInfo = activity.userInfoDao.getUserBySid(MyApplication.getInstance().getSid());
				MyApplication.getInstance().setUserInfo(activity.userInfo);

				// shipAddress is set after the save and re-read, so it lands only on the in-memory
				// object and is not written through userInfoDao here.
				activity.userInfo.shipAddress = returnObjectInfo.data.shipAddress;

				activity.phoneView.setText(activity.userInfo.number);
				// Only a shipAddress of 1 shows the filled label; 0 or any other value shows the
				// unfilled label.
				if(activity.userInfo.shipAddress == 1) {
					activity.addressView.setText("已填写");
				} else {
					activity.addressView.setText("未填写");
				}

				// When userSign is null, the five profile rows are left unchanged and only phone
				// and address are set.
				if (activity.userSign != null) {
					// For each of the five fields, a flag of 0 hides the reward layout and shows
					// the value. Any non-zero flag shows the reward layout and leaves the value
					// view as it is.
					if (activity.userSign.Name == 0) {
						activity.rewardNameLayout.setVisibility(View.GONE);
						activity.nameView.setVisibility(View.VISIBLE);
						activity.nameView.setText(activity.userInfo.name);
					} else {
						activity.rewardNameLayout.setVisibility(View.VISIBLE);
					}
					if (activity.userSign.Email == 0) {
						activity.rewardEmailLayout.setVisibility(View.GONE);
						activity.emailView.setVisibility(View.VISIBLE);
						activity.emailView.setText(activity.userInfo.email);
					} else {
						activity.rewardEmailLayout.setVisibility(View.VISIBLE);
					}
					if (activity.userSign.Gender == 0) {
						activity.rewardSexLayout.setVisibility(View.GONE);
						activity.sexView.setVisibility(View.VISIBLE);
						// A gender of 0 shows the man label; every other value, not just 1, shows
						// the woman label.
						activity.sexView.setText(activity.userInfo.gender == 0 ? R.string.register_man : R.string.register_woman);
					} else {
						activity.rewardSexLayout.setVisibility(View.VISIBLE);
					}
					if (activity.userSign.Birthday == 0) {
						activity.rewardBirthdayLayout.setVisibility(View.GONE);
						activity.birthdayView.setVisibility(View.VISIBLE);
						activity.birthdayView.setText(activity.userInfo.birthday);
					} else {
						activity.rewardBirthdayLayout.setVisibility(View.VISIBLE);
					}
					if (activity.userSign.Occupation == 0) {
						activity.rewardProfessionLayout.setVisibility(View.GONE);
						activity.professionView.setVisibility(View.VISIBLE);
						// Occupation codes 0 to 11 map to profession_0 through profession_11, so 4
						// shows profession_4, while 12 or -1 leaves the text unchanged.
						switch (activity.userInfo.occupation) {
							case 0:
								activity.professionView.setText(R.string.profession_0);
								break;
							case 1:
								activity.professionView.setText(R.string.profession_1);
								break;
							case 2:
								activity.professionView.setText(R.string.profession_2);
								break;
							case 3:
								activity.professionView.setText(R.string.profession_3);
								break;
							case 4:
								activity.professionView.setText(R.string.profession_4);
								break;
							case 5:
								activity.professionView.setText(R.string.profession_5);
								break;
							case 6:
								activity.professionView.setText(R.string.profession_6);
								break;
							case 7:
								activity.professionView.setText(R.string.profession_7);
								break;
							case 8:
								activity.professionView.setText(R.string.profession_8);
								break;
							case 9:
								activity.professionView.setText(R.string.profession_9);
								break;
							case 10:
								activity.professionView.setText(R.string.profession_10);
								break;
							case 11:
								activity.professionView.setText(R.string.profession_11);
								break;
							default:
								break;
						}
					} else {
						activity.rewardProfessionLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(Throwable error) {
		// Without a reply, the stored record for the current sid is preferred and replaces the
		// application's UserInfo. If no record is stored, the application's existing UserInfo is
		// used instead.
		activity.userInfo = activity.userInfoDao.getUserBySid(MyApplication.getInstance().getSid());
		if (activity.userInfo == null) {
			activity.userInfo = MyApplication.getInstance().getUserInfo();
		} else {
			MyApplication.getInstance().setUserInfo(activity.userInfo);
		}
		// When the store has no record and the application holds none, the screen is left
		// untouched.
		if (MyApplication.getInstance().getUserInfo() != null) {

			activity.phoneView.setText(activity.userInfo.number);

			// Here the data decides, not userSign. Name, email and birthday switch from the reward
			// layout to the value only when non-empty; an empty value leaves that row as it was.
			if(!TextUtils.isEmpty(activity.userInfo.name)) {
				activity.rewardNameLayout.setVisibility(View.GONE);
				activity.nameView.setVisibility(View.VISIBLE);
				activity.nameView.setText(activity.userInfo.name);
			}
			if(!TextUtils.isEmpty(activity.userInfo.email)) {
				activity.rewardEmailLayout.setVisibility(View.GONE);
				activity.emailView.setVisibility(View.VISIBLE);
				activity.emailView.setText(activity.userInfo.email);
			}
			{
				// The gender and occupation rows are shown unconditionally, with their reward
				// layouts hidden; gender 0 gives the man label and any other value the woman
				// label.
				activity.rewardSexLayout.setVisibility(View.GONE);
				activity.sexView.setVisibility(View.VISIBLE);
				activity.sexView.setText(activity.userInfo.gender == 0 ? R.string.register_man : R.string.register_woman);
			}
			{
				activity.rewardProfessionLayout.setVisibility(View.GONE);
				activity.professionView.setVisibility(View.VISIBLE);
				// The same 0-to-11 mapping as in onSuccess; an unknown code keeps the previous
				// text.
				switch (activity.userInfo.occupation) {
					case 0:
						activity.professionView.setText(R.string.profession_0);
						break;
					case 1:
						activity.professionView.setText(R.string.profession_1);
						break;
					case 2:
						activity.professionView.setText(R.string.profession_2);
						break;
					case 3:
						activity.professionView.setText(R.string.profession_3);
						break;
					case 4:
						activity.professionView.setText(R.string.profession_4);
						break;
					case 5:
						activity.professionView.setText(R.string.profession_5);
						break;
					case 6:
						activity.professionView.setText(R.string.profession_6);
						break;
					case 7:
						activity.professionView.setText(R.string.profession_7);
						break;
					case 8:
						activity.professionView.setText(R.string.profession_8);
						break;
					case 9:
						activity.professionView.setText(R.string.profession_9);
						break;
					case 10:
						activity.professionView.setText(R.string.profession_10);
						break;
					case 11:
						activity.professionView.setText(R.string.profession_11);
						break;
					default:
						break;
				}
			}
			if(!TextUtils.isEmpty(activity.userInfo.birthday)) {
				activity.rewardBirthdayLayout.setVisibility(View.GONE);
				activity.birthdayView.setVisibility(View.VISIBLE);
				activity.birthdayView.setText(activity.userInfo.birthday);
			}
		}
	}
}
