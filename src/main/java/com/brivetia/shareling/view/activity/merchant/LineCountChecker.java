package com.brivetia.shareling.view.activity.merchant;

import android.view.View;

/**
 * Shows the "more" view only when the intro runs past four lines, so a text of exactly four lines
 * hides it.
 */
class LineCountChecker implements Runnable{
	final RingDetailHandler outer;
	LineCountChecker(RingDetailHandler outerRef){
		this.outer=outerRef;
	}
	@Override
	public void run() {
		if (outer.activity.brandDescriptionText.getLineCount() > 4) {
			outer.activity.showAllImage.setVisibility(View.VISIBLE);
		}else {
			outer.activity.showAllImage.setVisibility(View.GONE);
		}
	}
}
