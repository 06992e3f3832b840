/*
 * Memoizes findViewById results per parent view by keeping a SparseArray keyed by id in the
 * parent's tag, so repeated lookups skip the tree search.
 */
package com.brivetia.shareling.util.toast;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	// Caches looked-up child views in the parent's tag
	public static <T extends View> T findViewCached(View v, int id) {
		// The parent's tag must be unused or already this cache; any other object there makes the
		// cast fail.
		SparseArray<View> cachedViews = (SparseArray<View>) v.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			v.setTag(cachedViews);
		}
		T view = (T) cachedViews.get(id);
		if (view == null) {
			view = (T) v.findViewById(id);
			cachedViews.put(id, view);
		}
		return view;
	}
}
