/*
 * Stand-in for com.luo.gridview.lib.PullToRefreshListView (Android-PullToRefresh's list): the
 * refreshable view is a ListView built from the same XML attributes.
 */
package com.luo.gridview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // As in the library, the list's first row is the (here empty) loading header.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }
}
