/*
 * Handles the confirm click on an OrderAdapter dialog. It first dismisses the dialog, then calls
 * the adapter's confirmReceipt with the bound order and that row's status view. The dialog is
 * therefore closed before the receipt request starts.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;

class OrderActionListener implements View.OnClickListener {

	final OrderAdapter adapter;
	private final NiftyDialogBuilder dialog;
	private final OrderList order;
	private final TextView statusView;

	OrderActionListener(OrderAdapter adapter, NiftyDialogBuilder dialog, OrderList order,
			TextView statusView) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.order = order;
		this.statusView = statusView;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		adapter.confirmReceipt(order, statusView);
	}

}
