/*
 * Receives the message list reply for MineFragment and, once handleReturnInfo accepts it, looks at
 * the first message; no fragment field or view is changed here.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.annotation.TargetApi;
import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.ArrayList;

/**
 *         显示消息
 */
class MessageHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<Message>> {
    final MineFragment fragment;

    MessageHandler(MineFragment mineFragment, Context context, boolean isData, boolean hasProgress) {
        super(context, isData, hasProgress);
        this.fragment = mineFragment;
    }

    @Override
    @TargetApi(17)
    public void onSuccess(ReturnListInfo<Message> result) {
        if (handleReturnInfo(this.fragment.getActivity(), result, true)) {
            // The raw cast assumes the parsed list is an ArrayList; any other List implementation
            // would throw ClassCastException here.
            ArrayList<Message> message = (ArrayList) result.data;
            // Null or empty lists are skipped, so get(0) below is only reached when there is at
            // least one element.
            if (message != null && message.size() > 0) {
                int subid = AppPrefs.getInstance().getInt(this.fragment.getActivity(), "msgid", 0);
                int neededid = message.get(0).getId();
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
