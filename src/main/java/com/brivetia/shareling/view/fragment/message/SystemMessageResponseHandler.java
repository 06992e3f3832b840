package com.brivetia.shareling.view.fragment.message;

import android.content.Context;
import android.view.View;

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
			this.fragment.emptyView.setVisibility(View.GONE);
			// The page moves on only once the next page has arrived, so a failed pull-up asks for
			// the same page again.
			if(this.fragment.loadingMore) {
				this.fragment.page++;
			}
			if(result.data != null) {
				// Duplicates are removed against every message held so far, so a repeated page 0
				// refresh adds nothing.
				Iterator<Message> iterator = this.fragment.getNewMessages(this.fragment.messages, result.data).iterator();
				int head = 0;

				while(iterator.hasNext()) {
					Message m = iterator.next();
					// Pull-up results are older and follow the list in their order; new refresh
					// results go before the held ones, also in their order.
					if(this.fragment.loadingMore) {
						this.fragment.messages.addLast(m);
					} else {
						this.fragment.messages.add(head++, m);
					}
				}

				this.fragment.adapter.notifyDataSetChanged();
				// Shown only when nothing at all is held after the merge.
				if(this.fragment.messages.size() == 0) {
					this.fragment.emptyView.setVisibility(View.VISIBLE);
					this.fragment.emptyView.setText("没有数据~");
				}
			}
		}
		this.fragment.refreshView.onRefreshComplete();
	}

	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		this.fragment.emptyView.setVisibility(View.VISIBLE);
		this.fragment.emptyView.setText("网咯错误~");
		this.fragment.refreshView.onRefreshComplete();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
}
