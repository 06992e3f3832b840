/*
 * Applies replies to the nearby-ring request to the owning AroundFragment's shared fields. On
 * success it replaces or appends to the list according to isRefresh. On failure it rolls back a
 * load-more page and falls back to the on-disk cache when nothing is shown. onFinish then redraws
 * the empty placeholder to match the list and requestSucceeded.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.content.Context;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.AroundRingCache;
import com.brivetia.shareling.bean.around.AroundRing;
import com.brivetia.shareling.bean.base.ReturnListInfo;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

import java.util.ArrayList;

/**
 * 【附近铃声】数据请求返回回调
 */
class AroundRingHandler extends JsonGsonResponseHandlerWithNotify<ReturnListInfo<AroundRing>> {
  final AroundFragment fragment;

  AroundRingHandler(AroundFragment fragment, Context context, boolean isShowWaittingHeader,
                    boolean isShowWaittingFooter) {
    super(context, isShowWaittingHeader, isShowWaittingFooter);
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(ReturnListInfo<AroundRing> response) {
    fragment.requestSucceeded = true;
    if (fragment.isRefresh) {
      // Null data on refresh becomes an empty list, so the grid clears and the no-data placeholder
      // shows.
      fragment.rings = response.data != null ? (ArrayList<AroundRing>)response.data : new ArrayList<AroundRing>();
    } else {
      ArrayList<AroundRing> aRings = (ArrayList<AroundRing>)response.data;
      if (aRings != null && aRings.size() > 0) {
        fragment.rings.addAll(aRings);
      } else {
        // An empty page during load-more means there are no more items. For example, with 18
        // shown, an empty page 3 shows the end toast and returns, leaving the list, the adapter
        // and page 3 untouched.
        if (fragment.loadingMore && fragment.rings != null && fragment.rings.size() > 0) {
          ToastUtil.show(fragment.getActivity(), fragment.getResources().getString(R.string.end));
        }
        return;
      }
    }
    fragment.adapter.setRings(fragment.rings, fragment.page);
  }

  @Override
  public void onFailure(Throwable error) {
    super.onFailure(error);
    fragment.requestSucceeded = false;
    //加载更多失败时退回页码
    if (!fragment.isRefresh && fragment.loadingMore) {
      // Undoes LoadMoreTask's increment, for example 3 back to 2, so the next footer pull asks for
      // the same page again.
      fragment.page -= 1;
    }
    //加载缓存数据
    if (fragment.rings == null){
      fragment.rings = new ArrayList<AroundRing>();
    }
    // The cache is used only when nothing is shown, so a failed load-more keeps the current items.
    // Cached data reaches the adapter with page -1.
    if (fragment.rings.size() == 0) {
      AroundRingCache aRingCache = (AroundRingCache) ObjectStore.loadObject(PathConfig.AROUND_RING_CACHE);
      if (aRingCache != null) {
        fragment.rings = aRingCache.getCache();
        if (fragment.rings != null)
          fragment.adapter.setRings(fragment.rings, -1);
      }
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    fragment.updateEmptyView();
  }
}
