/*
 * Long-press listener on the favorites list that opens FabActivity's delete dialog for the pressed
 * entry.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;
import android.widget.AdapterView;

class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
	final FabActivity activity;

    FavoriteLongClickListener(FabActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's header row takes position 0
		activity.showDeleteDialog(position - 1);
		// Returning true consumes the long press.
		return true;
	}
}
