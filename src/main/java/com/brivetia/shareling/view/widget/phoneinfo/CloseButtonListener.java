/*
 * Closes the phone info overlay using the context stored by PhoneAddressToast; nothing happens if
 * that context is null.
 */
package com.brivetia.shareling.view.widget.phoneinfo;

import android.view.View;

 class CloseButtonListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		PhoneAddressToast.hide(PhoneAddressToast.context);
	}
}
