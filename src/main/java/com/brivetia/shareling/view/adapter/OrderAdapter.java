/*
 * Lists the user's orders and lets a row confirm that the goods were received. getView fills each
 * recycled row, loads its image through ImageLoader and attaches an OrderConfirmClickListener. A
 * click opens showConfirmDialog, whose confirm button goes to OrderActionListener and cancel
 * button to DismissListener. confirmReceipt sends the SOAP request, handing the row's button to
 * OrderOperationHandler.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.shop.OrderList;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.brivetia.shareling.view.widget.dialog.DialogAnimation;
import com.brivetia.shareling.view.widget.dialog.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseShareAdapter {
    private LayoutInflater inflater;
    private ArrayList<OrderList> orders;
    Activity activity;
    public OrderAdapter(Activity activity, ArrayList<OrderList> orders){
        this.activity = activity;
        this.orders = orders;
        this.inflater = this.activity.getLayoutInflater();
    }

    public void setOrders(ArrayList<OrderList> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown before orders are set.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_order_list, null);
        }
        OrderList order = orders.get(position);
        ImageView icon = ViewFinder.findViewCached(convertView,  R.id.iv_logo);
        TextView name = ViewFinder.findViewCached(convertView, R.id.tv_name);
        TextView price = ViewFinder.findViewCached(convertView, R.id.tv_price);
        TextView tv_createtime = ViewFinder.findViewCached(convertView, R.id.tv_createtime);
        TextView tv_amount = ViewFinder.findViewCached(convertView, R.id.tv_amount);
        TextView button = ViewFinder.findViewCached(convertView, R.id.confirm_got_goods);
        // good_price and amount are concatenated as they are, so amount 3 shows as "x3".
        price.setText("￥"+order.good_price);
        ImageLoader.getInstance().displayImage(order.img_src, icon);
        name.setText(order.slogan);
        tv_createtime.setText(order.createtime);
        tv_amount.setText("x"+order.amount);
        // The button appears only for orders with a non-empty com_no; state 1 enables it for
        // confirming, state 2 disables it as received, and any other state leaves its text and
        // enabled flag as the reused view had them.
        if(!TextUtils.isEmpty(order.com_no)){
            button.setVisibility(View.VISIBLE);
            switch (order.state){
                case 1:
                    button.setEnabled(true);
                    button.setText("确认收货");
                    break;
                case 2:
                    button.setEnabled(false);
                    button.setText("已收货");
                    break;
            }
        }else{
            button.setVisibility(View.GONE);
        }
        // Set even when the button is gone, with this row's order and button, so a reused view
        // does not act on an earlier order.
        button.setOnClickListener(new OrderConfirmClickListener(this, order, button));
        return convertView;
    }

    /**
     * Package-visible, so other classes in this package can call it; the adapter and the row's
     * button go to OrderOperationHandler along with the dialog and async flags.
     */
    final void confirmReceipt(OrderList bean, TextView btn) {
        SoapClient client = new SoapClient(new OrderOperationHandler(this, activity, true,
                false, btn));
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // A logged-out user sends an empty sid; good_id is sent as text while order_no is sent as
        // stored.
        parameters.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        parameters.put("good_id", String.valueOf(bean.goods_id));
        parameters.put("order_no", bean.order_no);
        client.request("https://api.example/app/webservices/good?wsdl", "http://ws.mobile.example/",
                "receivteGood", parameters);
    }

    public void showConfirmDialog(String content, OrderList bean, TextView btn) {
        DialogAnimation animation = DialogAnimation.RotateBottom;
        // The message text comes from the caller; button2 runs OrderActionListener with the order
        // and button, and button1 runs DismissListener with the same builder.
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity);
        dialogBuilder
                .withDividerColor("#00000000")
                .withMessage(content)
                .withMessageColor("#524d4f").isCancelableOnTouchOutside(true).withDuration(400).withEffect(animation)
                .withButton2Text("确定").withButton1Text("取消").isCancelableOnTouchOutside(false).setButton2Click(new OrderActionListener(this, dialogBuilder, bean, btn))
                .setButton1Click(new DismissListener(this, dialogBuilder)).show();
    }
}
