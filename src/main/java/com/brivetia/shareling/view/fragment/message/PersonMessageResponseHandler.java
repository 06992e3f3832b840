package com.brivetia.shareling.view.fragment.message;

import android.content.Context;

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
            this.fragment.emptyView.setVisibility(8);
            if(result != null) {
                // Only items not already held are merged, so a repeated refresh of page 1 adds
                // nothing new.
                Iterator<PersonMessage> iterator = this.fragment.getNewMessages(this.fragment.messages, result.data).iterator();

                while(iterator.hasNext()) {
                    PersonMessage m = (PersonMessage)iterator.next();
                    // Items from a pull-up are put at the head one after another, which reverses
                    // their order, while refresh results are appended at the tail.
                    if(this.fragment.loadingMore) {
                        this.fragment.messages.addFirst(m);
                    } else {
                        this.fragment.messages.addLast(m);
                    }
                }

                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.refreshView.f();
                // The empty text appears only when the whole list is still empty after merging,
                // not when just this page was empty.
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
        // The list already shown is left as it is; only the overlay text and the refresh spinner
        // change.
        this.fragment.emptyView.setText("网咯错误~");
        this.fragment.refreshView.f();
    }
}
