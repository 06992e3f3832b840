package com.brivetia.shareling.view.fragment.message;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.Iterator;

class SystemMessageResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<Message>> {
	final SystemMessageFragment fragment;

    SystemMessageResponseHandler(SystemMessageFragment fragment, Context context, boolean showProgressDialog, boolean showErrorDialog) {
		super(context, showProgressDialog, showErrorDialog);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ReturnListInfo<Message> result) {
		if(this.handleReturnInfo(this.fragment.getActivity(), result, true)) {
			this.fragment.emptyView.setVisibility(8);
			if(result != null) {
				// Duplicates are removed against every message held so far, so a repeated page 0
				// refresh adds nothing.
				Iterator<Message> iterator = this.fragment.getNewMessages(this.fragment.messages, result.data).iterator();

				while(iterator.hasNext()) {
					Message m = (Message)iterator.next();
					// Pull-up results are put at the head one item at a time, so each page ends up
					// reversed above the older ones.
					if(this.fragment.loadingMore) {
						this.fragment.messages.addFirst(m);
					} else {
						this.fragment.messages.addLast(m);
					}
				}

				this.fragment.adapter.notifyDataSetChanged();
				this.fragment.refreshView.f();
				// Shown only when nothing at all is held after the merge.
				if(this.fragment.messages.size() == 0) {
					this.fragment.emptyView.setVisibility(0);
					this.fragment.emptyView.setText("没有数据~");
				}
			}
		}

	}

	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		this.fragment.emptyView.setVisibility(0);
		this.fragment.emptyView.setText("网咯错误~");
		this.fragment.refreshView.f();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
}
