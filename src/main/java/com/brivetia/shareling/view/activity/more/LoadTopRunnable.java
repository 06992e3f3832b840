/*
 * Delayed task from the scroll listener's top branch; it calls loadRecords after page was set to 1
 * and resetPage raised.
 */
package com.brivetia.shareling.view.activity.more;

class LoadTopRunnable implements Runnable {
    final BillHistoryScrollListener scrollListener;

    LoadTopRunnable(BillHistoryScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.activity.loadRecords();
    }
}
