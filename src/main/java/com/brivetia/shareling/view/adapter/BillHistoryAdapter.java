/*
 * Lists bill history records. Each row shows a title, the reason in parentheses, the time of day
 * and a signed, coloured amount. Rows are grouped by calendar day: with the pattern yyyy-MM-dd
 * HH:mm:ss, the day occupies the first 10 characters and the time starts at index 11. getView
 * compares each row's day with the row above to decide whether a day header and divider appear, so
 * grouping only works when the list is ordered by day.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.BillHistoryInfo;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 对账单历史的适配器
 *
 */
@SuppressLint("SimpleDateFormat")
public class BillHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<BillHistoryInfo> bills;
	/**
	 * Its pattern fixes the substring offsets used in getView; changing it breaks the 0–10 and
	 * 11-onward slices.
	 */
	private SimpleDateFormat dateFormat;
	@Override
	public Object getItem(int position) {
		return getBill(position);
	}
    public BillHistoryAdapter(Context context, List<BillHistoryInfo> bills) {
        this.context = context;
        this.bills = bills;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    public void setBills(List<BillHistoryInfo> bills) {
		this.bills = bills;
		notifyDataSetChanged();
	}
    
	@Override
	public int getCount() {
		return bills == null ? 0 : bills.size();
	}
	
	public BillHistoryInfo getBill(int position) {
		return bills.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		if(null == view){
			view = View.inflate(context, R.layout.item_billhistory, null);
		}
		BillHistoryInfo billHisotry ;	
		billHisotry = bills.get(position);
		((TextView)ViewFinder.findViewCached(view, R.id.tv_billhitory_title)).setText(billHisotry.function);
		((TextView)ViewFinder.findViewCached(view, R.id.tv_billhitory_result)).setText("(" + billHisotry.reason + ")");
		TextView dateTv = ViewFinder.findViewCached(view, R.id.tv_billhitory_date);
		TextView monthTv = ViewFinder.findViewCached(view, R.id.tv_billhitory_month);
		View lineView = ViewFinder.findViewCached(view, R.id.line);
		String date = dateFormat.format(billHisotry.date);
		String currentDate = dateFormat.format(new Date());
		// Comparing only the first 10 characters makes two times on the same day equal regardless
		// of the clock part.
		boolean isSameDay = date.substring(0, 10).equals(currentDate.substring(0, 10));
		// Below the first row, the header and divider appear only where the day differs from the
		// row above; same-day rows hide both.
		if(position > 0){
			BillHistoryInfo lastBill = bills.get(position - 1);
			String lastDate = dateFormat.format(lastBill.date);
			if(date.substring(0, 10).equals(lastDate.substring(0, 10))) {
				lineView.setVisibility(View.GONE);
				monthTv.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
				monthTv.setVisibility(View.VISIBLE);
				monthTv.setText(date.substring(0, 10));
			}
		} else {
			// The first row never gets a divider. Its header shows the today label when the record
			// is from the current day, and the day itself otherwise.
			lineView.setVisibility(View.GONE);
			monthTv.setVisibility(View.VISIBLE);
			if(isSameDay){
				monthTv.setText("今天");
			} else {
				monthTv.setText(date.substring(0, 10));				
			}
		}
		// Index 11 onward is the HH:mm:ss part of the formatted string.
		dateTv.setText(date.substring(11, date.length()));
		
		int type = billHisotry.type;
		int state  = billHisotry.state;
		TextView moneyTv = ViewFinder.findViewCached(view, R.id.tv_billhitory_money);
		String money="";
		// Type 0 with state 0 gets a minus sign in red, any other type with state 0 gets a plus
		// sign in green, and any non-zero state gets no sign and the divider grey.
		if(type == 0){
			if(state == 0) { //扣钱-      
				money+="-";
				moneyTv.setTextColor(context.getResources().getColor(R.color.red));
			}else{  //显示灰色
				moneyTv.setTextColor(context.getResources().getColor(R.color.gray_divider_line));
			}
		} else {
			if(state == 0) { //加钱+
				money+="+";
				moneyTv.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				moneyTv.setTextColor(context.getResources().getColor(R.color.gray_divider_line));
			}
		}
		// Two decimals: an amount of 12.5 on a type 0, state 0 bill displays as "-12.50".
		money += String.format("%.2f", billHisotry.amount);
		moneyTv.setText(money);
		return view;
	}

}
