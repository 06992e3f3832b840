/*
 * Handles a tap on a favorites row's delete menu: it asks the adapter to delete the item at the
 * bound position, then closes that row's swipe layout.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;

import com.brivetia.shareling.view.widget.deletelistview.SwipeLayout;

class DeleteClickListener implements View.OnClickListener {
    private final int position;
    private final SwipeLayout layout;
    final FavoritesAdapter adapter;

    DeleteClickListener(FavoritesAdapter adapter, int position, SwipeLayout layout) {
        this.adapter = adapter;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteFavorite(position);
        // The row closes at once, but the item leaves the list only when the server reply arrives.
        layout.close();
    }
}
