package com.brivetia.shareling.view.fragment.message;

import android.content.Context;
import android.view.View;

import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.bean.mine.PersonMessage;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.Iterator;

class PersonMessageResponseHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<PersonMessage>> {
final PersonMessageFragment fragment;

    PersonMessageResponseHandler(PersonMessageFragment fragment, Context context, boolean showProgressDialog, boolean showErrorDialog) {
super(context, showProgressDialog, showErrorDialog);
this.fragment = fragment;
    }

    @Override
    public void onSuccess(ReturnListInfo<PersonMessage> result) {
        if(this.handleReturnInfo(this.fragment.getActivity(), result, true)) {
            this.fragment.emptyView.setVisibility(View.GONE);
            // The page moves on only once the next page has arrived, so a failed pull-up asks
            // for the same page again.
            if(this.fragment.loadingMore) {
                this.fragment.page++;
            }
            if(result.data != null) {
                // Only items not already held are merged, so a repeated refresh of page 1 adds
                // nothing new.
                Iterator<PersonMessage> iterator = this.fragment.getNewMessages(this.fragment.messages, result.data).iterator();
                int head = 0;

                while(iterator.hasNext()) {
                    PersonMessage m = iterator.next();
                    // Items from a pull-up are older and follow the list in their order, while
                    // new refresh results go before the held ones, also in their order.
                    if(this.fragment.loadingMore) {
                        this.fragment.messages.addLast(m);
                    } else {
                        this.fragment.messages.add(head++, m);
                    }
                }

                this.fragment.adapter.notifyDataSetChanged();
                // The empty text appears only when the whole list is still empty after merging,
                // not when just this page was empty.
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
        // The list already shown is left as it is; only the overlay text and the refresh spinner
        // change.
        this.fragment.emptyView.setText("网咯错误~");
        this.fragment.refreshView.onRefreshComplete();
    }
}
