/*
 * Decides, once the description text has been laid out, whether the expand image is shown.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.view.View;

class LineCountChecker implements Runnable{
	final RingDetailHandler detailHandler;
	LineCountChecker(RingDetailHandler detailHandler){
		this.detailHandler=detailHandler;
	}
	@Override
	public void run() {
		// More than four lines shows the image; exactly four or fewer hides it.
		if (detailHandler.activity.brandDescriptionText.getLineCount() > 4) {
			detailHandler.activity.showAllImage.setVisibility(View.VISIBLE);
		}else {
			detailHandler.activity.showAllImage.setVisibility(View.GONE);
		}
	}
}
