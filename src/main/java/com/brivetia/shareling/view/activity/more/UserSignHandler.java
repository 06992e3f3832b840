/*
 * Fetches the user's sign data for the detail screen and then starts the profile upload. An
 * accepted reply stores its data in activity.userSign. onFinish does not check that outcome: it
 * passes the seven fixed field names below to uploadUserInfo. So the upload is requested whether
 * or not the sign data arrived, and userSign keeps its earlier value on a rejected reply.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.UserSign;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.ArrayList;
import java.util.List;

class UserSignHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<UserSign>> {
    final DetailActivity activity;

    UserSignHandler(DetailActivity activity, Context context, boolean showDialog, boolean showToast) {
        super(context, showDialog, showToast);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<UserSign> entity) {
        if (handleReturnInfo(activity, entity, true)) {
            activity.userSign = entity.data;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        List<String> proList = new ArrayList<String>();
        proList.add("Name");
        proList.add("Number");
        proList.add("Email");
        proList.add("Gender");
        proList.add("Birthday");
        proList.add("Occupation");
        proList.add("ShipAddress");
        activity.uploadUserInfo(proList);
    }
}
