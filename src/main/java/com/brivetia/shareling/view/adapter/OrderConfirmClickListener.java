/*
 * Click handler for an order row's confirm button: it holds the adapter, the row's order and its
 * button, and on click opens the adapter's confirmation dialog for that order.
 */
package com.brivetia.shareling.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.bean.shop.OrderList;

class OrderConfirmClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private final OrderList order;

    OrderConfirmClickListener(OrderAdapter orderAdapter, OrderList order, TextView tv) {
        adapter = orderAdapter;
        this.order = order;
        button = tv;
    }
    
    private final TextView button;

    @Override
    public void onClick(View v) {
        adapter.showConfirmDialog("确认收货?", order, button);
    }
}
