/*
 * Runs a delayed header pull. It resets AroundFragment to page 1 in replace mode, issues the
 * request, then ends the header animation without waiting for the reply.
 */
package com.brivetia.shareling.view.fragment.ring;

import com.brivetia.shareling.view.widget.PullToRefreshView;

class RefreshTask implements Runnable {
  final AroundFragment fragment;
  private final PullToRefreshView refreshView;

  RefreshTask(AroundFragment fragment, PullToRefreshView view) {
    this.fragment = fragment;
    this.refreshView = view;
  }

  @Override
  public void run() {
    fragment.page = 1;
    fragment.isRefresh = true;
    fragment.loadRings();
    refreshView.onHeaderRefreshComplete();
  }
}
