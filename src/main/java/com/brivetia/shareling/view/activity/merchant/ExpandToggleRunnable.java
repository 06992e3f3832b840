/*
 * Runnable that shows the activity's show-all button when the short description spans more than
 * four lines and hides it otherwise, so exactly four lines hides it.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.view.View;

class ExpandToggleRunnable implements Runnable {
    final AroundRingDetailHandler detailHandler;

    ExpandToggleRunnable(AroundRingDetailHandler aroundRingDetailHandler) {
        detailHandler = aroundRingDetailHandler;
    }

    @Override
    public void run() {
        if(detailHandler.activity.descriptionView.getLineCount() > 4){
            detailHandler.activity.showAllButton.setVisibility(View.VISIBLE);
        }   else {
            detailHandler.activity.showAllButton.setVisibility(View.GONE);
        }
    }
}
