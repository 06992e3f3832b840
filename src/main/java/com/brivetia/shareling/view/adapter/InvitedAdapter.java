/*
 * Lists invited contacts, each with a descending sequence number, the invited number and the
 * invite date. The total field holds the count that the numbering counts down from. Both the
 * constructor and update keep the previous total when passed -1, so a caller can refresh the list
 * without changing the count.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.Invited;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class InvitedAdapter extends BaseAdapter {

    private List<Invited.InvitedModel> invitedList;
    private Context context;
    /**
     * Stays 0 when the constructor receives -1.
     */
    private int total;

    public InvitedAdapter(Context context, List<Invited.InvitedModel> invitedList, int total) {
        this.context = context;
        this.invitedList = invitedList;
        if (total != -1) {
            this.total = total;
        }
    }

    public void update(List<Invited.InvitedModel> invitedList, int total) {
        this.invitedList = invitedList;
        if (total != -1) {
            this.total = total;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return invitedList == null ? 0 : invitedList.size();
    }

    @Override
    public Object getItem(int position) {
        return getInvited(position);
    }

    public Invited.InvitedModel getInvited(int position) {
        return invitedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_invite, null);
        }
        Invited.InvitedModel invited = invitedList.get(position);
        TextView tvNumber = ViewFinder.findViewCached(convertView, R.id.tv_number);
        TextView tvDate = ViewFinder.findViewCached(convertView, R.id.tv_date);
        TextView tvTel = ViewFinder.findViewCached(convertView, R.id.tv_tel);
        // Rows count down from total: with a total of 12, position 0 shows 12 and position 3 shows
        // 9.
        int temp = total - (position);
        // Values below 10 get a leading zero, so 9 is shown as "09".
        if (temp < 10) {
            tvNumber.setText("0" + temp);
        } else {
            tvNumber.setText("" + temp);
        }
        tvTel.setText(invited.invatedNum);
        // Only the first ten characters are shown; the date string must be at least that long or
        // substring throws.
        tvDate.setText(invited.invatingDate.substring(0, 10));
        return convertView;
    }
}
