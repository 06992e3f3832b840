/*
 * Applies an occupation change from the detail screen once the server accepts it. The occupation
 * code given to the constructor is stored in the shared in-memory user info and that object is
 * persisted. The reward prompt is then hidden and the matching profession text shown. onFinish
 * closes the profession picker after the base class has finished.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.UserInfo;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class OccupationUpdateHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserInfo>> {
    private final int occupation;

    final DetailActivity activity;

    OccupationUpdateHandler(DetailActivity activity, Context context, boolean showDialog, boolean showToast, int occupation) {
        super(context, showDialog, showToast);
        this.activity = activity;
        this.occupation = occupation;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish does not check the outcome, so the picker closes after a rejected or failed
        // request as well; the null check covers a picker that was never set.
        if (activity.professionPicker != null)
            activity.professionPicker.dismiss();
    }

    @Override
    public void onSuccess(ReturnObjectInfo<UserInfo> entity) {
        if (handleReturnInfo(activity, entity, true)) {
            // Memory is updated before updateUserInfo so the persisted row carries the new code.
            MyApplication.getInstance().getUserInfo().occupation = occupation;
            activity.userInfoDao.updateUserInfo(MyApplication.getInstance().getUserInfo());
            activity.professionView.setVisibility(View.VISIBLE);
            activity.rewardProfessionLayout.setVisibility(View.GONE);
            // Codes 0 through 11 map one-to-one onto profession_0 to profession_11, so 4 shows
            // R.string.profession_4. A code outside that range matches no case, so professionView
            // becomes visible but keeps its earlier text.
            switch (occupation) {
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
            }
        }
    }
}
