/*
 * Lists invite entries as single text rows, each showing an Invite's title. setInvites replaces
 * the list and refreshes it. getView inflates item_activity only when no recycled view is given,
 * then fills tv_content through ViewFinder.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.InviteModel;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class InviteActivityAdapter extends BaseAdapter {

    private List<InviteModel.Invite> invites;
    private Context context;

    public InviteActivityAdapter(Context context, List<InviteModel.Invite> invites) {
        this.context = context;
        this.invites = invites;
    }

    public void setInvites(List<InviteModel.Invite> invites) {
        this.invites = invites;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getInvite and getItem assume a valid position in a non-null
        // list.
        return invites == null ? 0 : invites.size();
    }

    @Override
    public Object getItem(int position) {
        return getInvite(position);
    }

    public InviteModel.Invite getInvite(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A new row is inflated only when none is passed in; a recycled convertView is simply
            // rebound below.
            convertView = View.inflate(context, R.layout.item_activity, null);
        }
        InviteModel.Invite invite = invites.get(position);
        TextView tvContent = ViewFinder.findViewCached(convertView, R.id.tv_content);
        // Only the title is shown; no other Invite field reaches the row.
        tvContent.setText(invite.title);
        return convertView;
    }

}
