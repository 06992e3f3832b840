/*
 * Receives the server's reply to a delete-favorite request. When handleReturnInfo accepts it, the
 * handler drops the item at the captured position from the adapter's favorites list and refreshes
 * the view.
 */
package com.brivetia.shareling.view.adapter;

import android.content.Context;

import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;

class DeleteFavoriteHandler extends JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<Object>> {
    final FavoritesAdapter adapter;
    private final int position;

    DeleteFavoriteHandler(FavoritesAdapter adapter, Context context, boolean isShowDialog, boolean isShowToast, int position) {
        super(context, isShowDialog, isShowToast);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(ReturnObjectInfo<Object> response) {
        if (handleReturnInfo(adapter.context, response, true)) {
            // The position removed here is the one captured when the request was sent.
            adapter.favorites.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
