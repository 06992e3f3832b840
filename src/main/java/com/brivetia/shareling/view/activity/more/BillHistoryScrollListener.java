/*
 * Turns drags on the bill history scroll view into page loads. On each ACTION_MOVE while no load
 * is running, a drag at the very top resets to page 1. A drag whose visible bottom meets the
 * content's measured height moves to the next page. Each case sets the activity's paging flags,
 * shows a loader and posts a load one second later.
 */
package com.brivetia.shareling.view.activity.more;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class BillHistoryScrollListener implements View.OnTouchListener {
    final BillHistoryActivity activity;

    BillHistoryScrollListener(BillHistoryActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.isLoading) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = activity.scrollView.getChildAt(0)
                            .getMeasuredHeight();
                    // scrolled to the top: reload from the first page
                    if (scrollY == 0) {
                        // isLoading is raised before the delayed post so further moves during the
                        // wait and the request cannot queue another load;
                        // BillHistoryResponseHandler.onFinish lowers it.
                        activity.isLoading = true;
                        activity.headLoadLayout.setVisibility(View.VISIBLE);
                        activity.page = 1;
                        activity.resetPage = true;
                        activity.isActive = false;
                        activity.handler.postDelayed(new LoadTopRunnable(this), 1000);
                    }
                    // scrolled to the bottom: load the next page
                    if ((scrollY + height) == scrollViewMeasuredHeight) {
                        activity.isLoading = true;
                        activity.footLoadLayout.setVisibility(View.VISIBLE);
                        activity.page++;
                        activity.resetPage = false;
                        activity.isActive = true;
                        activity.handler.postDelayed(new LoadBottomRunnable(this), 1000);
                    }
                    break;
            }
        }
        // Returning false leaves the event to the view, so scrolling itself still works.
        return false;
    }
}
