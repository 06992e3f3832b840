/*
 * Confirm listener for the delete-favorite dialog: it closes the dialog and sends a SOAP
 * delfavorites call carrying the session id and the ring id at the stored position, and
 * FavoriteDeleteHandler then handles the reply.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

class FavoriteDeleteClickListener implements View.OnClickListener {
	final FabActivity activity;
	private final NiftyDialogBuilder dialog;
	private final int position;

	FavoriteDeleteClickListener(FabActivity activity, NiftyDialogBuilder dialogBuilder, int position) {
        this.activity = activity;
        this.dialog = dialogBuilder;
        this.position = position;
    }

    @Override
	public void onClick(View v) {
		dialog.dismiss();
		// The handler receives this listener rather than the activity and reaches the activity
		// through its activity field.
		SoapClient soapClient = new SoapClient(new FavoriteDeleteHandler(this, activity, true, true, position));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", MyApplication.getInstance().getUserInfo().sid);
		// The ring id is read from the adapter at click time, so position must still index the
		// adapter's list.
		params.put("ringid", activity.adapter.getFavorite(position).ringID);
		soapClient.request("https://android.example/app/webservices/favorites?wsdl", "http://ws.mobile.example/", "delfavorites", params);
	}
}
