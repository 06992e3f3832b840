/*
 * Runs a delayed footer pull. It advances AroundFragment's page, switches to append mode, issues
 * the request, then ends the footer animation without waiting for the reply.
 */
package com.brivetia.shareling.view.fragment.ring;

import com.brivetia.shareling.view.widget.PullToRefreshView;

class LoadMoreTask implements Runnable {
  final AroundFragment fragment;
  private final PullToRefreshView refreshView;

  LoadMoreTask(AroundFragment fragment, PullToRefreshView view) {
    this.fragment = fragment;
    this.refreshView = view;
  }

  @Override
  public void run() {
    fragment.page +=1;
    fragment.isRefresh = false;
    fragment.loadingMore = true;
    fragment.loadRings();
    refreshView.onFooterRefreshComplete();
  }
}
