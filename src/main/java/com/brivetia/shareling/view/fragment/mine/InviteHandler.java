/*
 * Handles the server reply for the user's invite data. When handleReturnInfo accepts the reply, it
 * puts the model and invite code onto MineFragment. It then saves the model to the database if a
 * user is logged in, and writes the model's task list to a file through ObjectStore. Each step
 * reads fragment state set by the step before, so the null replacement must come first.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.content.Context;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.InviteModel;
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.db.InviteModelDao;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class InviteHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<InviteModel>> {
    final MineFragment fragment;

    InviteHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<InviteModel> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, false)) {
            fragment.inviteModel = result.data;
            // A missing payload becomes an empty InviteModel, so the invitecode read and the saves
            // below never get a null model.
            if (fragment.inviteModel == null) {
                fragment.inviteModel = new InviteModel();
            }

            fragment.inviteCode = fragment.inviteModel.invitecode;
            if (this.fragment.isLoggedIn()) {
                if (this.fragment.inviteModelDao == null) {
                    this.fragment.inviteModelDao = new InviteModelDao(this.fragment.getActivity());
                }

                // Stamps the row with the current user's number; this relies on getUserInfo()
                // being non-null whenever isLoggedIn() is true.
                this.fragment.inviteModel.tel = MyApplication.getInstance().getUserInfo().number;
                this.fragment.inviteModelDao.save(this.fragment.inviteModel);
            }
            ObjectStore.saveObject(fragment.inviteModel.invateTaskList, "/model/invite.txt");
        }
    }
}
