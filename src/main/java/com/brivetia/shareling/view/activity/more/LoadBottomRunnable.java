/*
 * Delayed task from the scroll listener's bottom branch; it calls loadRecords after page was
 * advanced and resetPage cleared.
 */
package com.brivetia.shareling.view.activity.more;

class LoadBottomRunnable implements Runnable {
    final BillHistoryScrollListener scrollListener;

    LoadBottomRunnable(BillHistoryScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.activity.loadRecords();
    }
}
