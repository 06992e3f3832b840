/*
 * Lists a user's coupons and lets each row's button redeem one. getView fills each recycled row
 * and attaches a CouponUseClickListener, whose click goes through requestUseCoupon to useCoupon,
 * which sends a SOAP request. The CouponUseResponseHandler built there reports a successful reply
 * back to the activity through CouponUseListener. setCoupons swaps the list and redraws.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.coupon.Coupon;
import com.brivetia.shareling.bean.coupon.UseCoupons;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponAdapter extends BaseShareAdapter {
    private LayoutInflater inflater;
    private ArrayList<Coupon> coupons;
    Activity activity;
    CouponUseListener listener;

    /**
     * Callback the hosting activity receives with the reply data once handleReturnInfo accepts a
     * redeem reply.
     */
    public interface CouponUseListener {
        void onCouponUsed(UseCoupons data);
    }
    public CouponAdapter(Activity activity, ArrayList<Coupon> coupons){
        this.activity = activity;
        this.coupons = coupons;
        this.inflater = this.activity.getLayoutInflater();
        // The activity must implement CouponUseListener, or this cast throws ClassCastException
        // and the adapter cannot be built.
        listener = (CouponUseListener) activity;
    }

    public void setCoupons(ArrayList<Coupon> coupons){
        this.coupons = coupons;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so a list with no coupons set yet shows no rows.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every branch below sets colours, visibilities and texts again, or a
        // reused row would keep the look of the coupon it showed before.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_my_coupons, null);
        }
        Coupon coupon = coupons.get(position);
        TextView price = ViewFinder.findViewCached(convertView,  R.id.tv_price);
        TextView title = ViewFinder.findViewCached(convertView, R.id.tv_name);
        TextView content = ViewFinder.findViewCached(convertView, R.id.tv_content);
        TextView code = ViewFinder.findViewCached(convertView, R.id.tv_code);
        TextView useTime = ViewFinder.findViewCached(convertView, R.id.tv_time);
        TextView use = ViewFinder.findViewCached(convertView, R.id.btn_use);
        LinearLayout ll_main = ViewFinder.findViewCached(convertView, R.id.ll_main);
        title.setText(coupon.merchantName);
        // If money holds a fraction, the int cast drops it, so 12.5 shows as ￥12.
        price.setText("￥"+((int)coupon.money));
        String con = coupon.couponsName;
        // Appends used and total counts, e.g. name "Lunch" with 2 of 5 used gives "Lunch(2/5)".
        con += "("+coupon.usedCount+"/"+coupon.sumCount+")";
        content.setText(con);
        String time = DateUtil.formatDate(coupon.expiredTime);
        // A set flag disables the button; an empty discount code then gives the greyed used look,
        // with the time invisible but still taking space and the code removed, while a present
        // code is shown with its expiry time in normal colours.
        if(coupon.flag){
            use.setEnabled(false);
            if(TextUtils.isEmpty(coupon.discountCode)){
                price.setTextColor(activity.getResources().getColor(R.color.gray_bg));
                title.setTextColor(activity.getResources().getColor(R.color.gray_bg));
                content.setTextColor(activity.getResources().getColor(R.color.gray_bg));
                code.setTextColor(activity.getResources().getColor(R.color.gray_bg));
                useTime.setVisibility(View.INVISIBLE);
                code.setVisibility(View.GONE);
                ll_main.setBackgroundResource(R.drawable.coupons__used_bg);
            }else{
                price.setTextColor(activity.getResources().getColor(R.color.invite_title));
                title.setTextColor(activity.getResources().getColor(android.R.color.black));
                content.setTextColor(activity.getResources().getColor(android.R.color.black));
                code.setTextColor(activity.getResources().getColor(android.R.color.black));
                useTime.setVisibility(View.VISIBLE);
                code.setVisibility(View.VISIBLE);
                useTime.setText("失效时间:" + time);
                code.setText("优惠码:" + coupon.discountCode);
                ll_main.setBackgroundResource(R.drawable.coupons_bg);
            }
        }else{
            // Unflagged coupons keep the button enabled and show only the deadline; the code line
            // stays gone.
            price.setTextColor(activity.getResources().getColor(R.color.invite_title));
            title.setTextColor(activity.getResources().getColor(android.R.color.black));
            content.setTextColor(activity.getResources().getColor(android.R.color.black));
            code.setTextColor(activity.getResources().getColor(android.R.color.black));
            use.setEnabled(true);
            useTime.setVisibility(View.VISIBLE);
            code.setVisibility(View.GONE);
            useTime.setText("截止时间:"+time);
            ll_main.setBackgroundResource(R.drawable.coupons_bg);
        }
        // A new listener on each bind ties the click to this row's current coupon, not to the
        // coupon the reused view held before.
        use.setOnClickListener(new CouponUseClickListener(this, coupon));
        return convertView;
    }

    // Lets the click listener reach the private request method.
    static void requestUseCoupon(CouponAdapter adapter, int id) {
        adapter.useCoupon(id);
    }

    /**
     * Sends the redeem request; the handler gets true for showDailog and false for async, and its
     * onSuccess reports back through listener.
     */
    private void useCoupon(int id) {
        SoapClient client = new SoapClient(new CouponUseResponseHandler(this, activity, true,
                false));
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // With no logged-in user, sid and number are sent as empty strings and the request still
        // goes out.
        parameters.put("sid", MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().sid);
        parameters.put("number",
                MyApplication.getInstance().getUserInfo() == null ? "" : MyApplication.getInstance().getUserInfo().number);
        parameters.put("id", id);
        client.request("https://api.example/app/webservices/useCoupons?wsdl", "http://ws.mobile.example/",
                "useCouponsById", parameters);
    }
}
