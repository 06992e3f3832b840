/*
 * Stand-in for com.luo.gridview.lib.PullToRefreshGridView (Android-PullToRefresh's grid): the
 * refreshable view is a GridView built from the same XML attributes (numColumns, spacing).
 */
package com.luo.gridview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.brivetia.shareling.R;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The library's own id for its inner grid, merged into the app's R.
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
