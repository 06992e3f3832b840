/*
 * Shows one message from the server: when handleReturnInfo accepts the reply, the Message in its
 * data fills the title, time and content views of MessageDetailActivity.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class MessageDetailHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Message>> {
	final MessageDetailActivity activity;
	
	MessageDetailHandler(MessageDetailActivity activity, Context context, boolean showProgressDialog, boolean showToast) {
		super(context, showProgressDialog, showToast);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(ReturnObjectInfo<Message> result) {
		// Nothing is drawn for a rejected reply, so the views keep their previous text.
		if (handleReturnInfo(activity, result, true)) {
			
			Message message = result.data;
			activity.titleView.setText(message.getTitle());
			// The add time is shown exactly as returned; no date formatting is applied here.
			activity.timeView.setText(message.getAddtime());
			activity.contentView.setText(message.getContent());
		}
	}
	
	@Override
	public void onFinish() {
		// Only calls the superclass, so finishing behaves as in JsonGsonResponseHandlerWithNotify.
		super.onFinish();
	}
}
