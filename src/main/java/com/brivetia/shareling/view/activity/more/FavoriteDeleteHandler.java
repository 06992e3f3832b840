package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

/**
 * Removes a deleted favorite locally once the server confirms it.
 */
class FavoriteDeleteHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>> {
	final FavoriteDeleteClickListener clickListener;
    private final int position;

    FavoriteDeleteHandler(FavoriteDeleteClickListener clickListener, Context context, boolean showLoadingDialog, boolean showFaultDialog, int position) {
        super(context, showLoadingDialog, showFaultDialog);
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<Object> returnObjectInfo) {
		if (checkResult(clickListener.activity, returnObjectInfo, true)) {
			// Both the adapter and favorites.ringList are trimmed at the same index to keep them
			// in step; position is taken from when the dialog opened.
			clickListener.activity.adapter.removeFavorite(position);
			clickListener.activity.favorites.ringList.remove(position);
		}
	}
}
