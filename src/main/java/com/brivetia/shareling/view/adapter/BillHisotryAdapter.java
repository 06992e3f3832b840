/*
 * Binds a list of bill-history records into rows that show a title, a reason, a formatted time and
 * a signed, colored amount. The list is held by reference. refresh swaps it and triggers a redraw.
 * Each row inflates item_billhistory once and is reused on later calls.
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
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BillHisotryAdapter extends BaseAdapter {

	private Context context;
	private List<BillHistoryInfo> data;
	private SimpleDateFormat dateFormat;
	/**
	 * All three constants are 0, so getView takes the cost branch only for type 0 and shows a sign
	 * only for state 0.
	 */
	private final int TYPE_COST = 0;
	private final int PROFIT_STATE = 0;
	private final int COST_STATE = 0;
	
	public BillHisotryAdapter(Context context,List<BillHistoryInfo> data){
		this.context = context;
		this.data = data;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void refresh(List<BillHistoryInfo> data){
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested until refresh supplies one.
		return data == null ? 0 : data.size();
	}

	@Override
	public BillHistoryInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_billhistory, null);
		}
		
		BillHistoryInfo billInfo = data.get(position);
		
		TextView tvTitle = ViewFinder.findViewCached(convertView, R.id.tv_billhitory_title);
		tvTitle.setText(billInfo.function);
		TextView tvRs = ViewFinder.findViewCached(convertView, R.id.tv_billhitory_result);
		tvRs.setText("(" + billInfo.reason + ")");
		TextView tvDate = ViewFinder.findViewCached(convertView, R.id.tv_billhitory_date);
		tvDate.setText(dateFormat.format(billInfo.date));
		int type = billInfo.type;
		int state = billInfo.state;
		TextView tvMoney = ViewFinder.findViewCached(convertView, R.id.tv_billhitory_money);
		String money = "";
		
		// Worked example: amount 12.5 with type 0 and state 0 shows "-12.50" in red. Type 1 with
		// state 0 shows "+12.50" in green. Any non-zero state shows "12.50" in grey with no sign.
		if(type == TYPE_COST){//支出
			if(state == COST_STATE){//成功
				money += "-";
				tvMoney.setTextColor(context.getResources().getColor(R.color.red));
			}else{//失败
				tvMoney.setTextColor(context.getResources().getColor(R.color.gray_divider_line));
			}
		}else{//收益
			if(state == PROFIT_STATE){//成功
				money += "+";
				tvMoney.setTextColor(context.getResources().getColor(R.color.green));
			}else{//失败
				tvMoney.setTextColor(context.getResources().getColor(R.color.gray_divider_line));
			}
		}
		
		// No locale is passed, so the decimal separator follows the device's default locale.
		money += String.format("%.2f", billInfo.amount);
		tvMoney.setText(money);
		return convertView;
	}

}
