package com.brivetia.shareling.view.fragment.message;

import android.widget.ListView;

import com.luo.gridview.lib.PullToRefreshBase;

class PersonMessageRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
final PersonMessageFragment fragment;

    PersonMessageRefreshListener(PersonMessageFragment fragment) {
this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.loadingMore = false;
        this.fragment.loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.loadingMore = true;
        // Asks for the page after the last one loaded; the page moves forward when it arrives.
        // A pull-down resets only the request page, not this field.
        int nextPage = this.fragment.page + 1;
        this.fragment.loadPage(nextPage);
    }
}
