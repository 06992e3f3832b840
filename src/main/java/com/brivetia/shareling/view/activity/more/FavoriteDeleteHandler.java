/*
 * Handles the reply to the delete-favorite call; once handleReturnInfo accepts it, the favorite at
 * the position fixed by FavoriteDeleteClickListener is removed from the activity's adapter.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class FavoriteDeleteHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>> {
	/**
	 * Kept so the handler can reach the owning FabActivity through clickListener.activity.
	 */
	final FavoriteDeleteClickListener clickListener;
    private final int position;

    FavoriteDeleteHandler(FavoriteDeleteClickListener clickListener, Context context, boolean showLoadingDialog, boolean showFaultDialog, int position) {
        super(context, showLoadingDialog, showFaultDialog);
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
	public void onSuccess(ReturnObjectInfo<Object> returnObjectInfo) {
		if (handleReturnInfo(clickListener.activity, returnObjectInfo, true)) {
			// The adapter shows favorites.ringList itself, so removing from it trims both; position
			// is taken from when the dialog opened.
			clickListener.activity.adapter.removeFavorite(position);
		}
	}
}
