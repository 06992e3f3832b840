/*
 * Supplies list rows for personal messages, each showing the message content and the first ten
 * characters of its creation time's string form. setMessages swaps in a new backing list and
 * redraws the list. A null list gives zero rows.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.mine.PersonMessage;
import com.brivetia.shareling.util.toast.ViewFinder;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PersonMessageAdapter extends BaseAdapter {

	private Context context;
	private List<PersonMessage> messages;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public PersonMessageAdapter(Context context, List<PersonMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void setMessages(List<PersonMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.messages == null ? 0 : this.messages.size();
	}

	/**
	 * Backs getItem; like List.get, it throws for a position outside the list.
	 */
	public PersonMessage getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row view is inflated only when there is none to recycle.
			convertView = View.inflate(context, R.layout.item_message, null);
		}

		PersonMessage message = messages.get(position);
		TextView tv_title = ViewFinder.findViewCached(convertView, R.id.tv_title);
		TextView tv_content = ViewFinder.findViewCached(convertView, R.id.tv_content);
		TextView tv_time = ViewFinder.findViewCached(convertView, R.id.tv_time);

		tv_title.setText(message.content);
		tv_content.setText(message.content);
		// Keeps the first ten characters of createTime.toString(), so that string must be at least
		// ten characters long; for example, a 19-character string is cut to its first 10.
		tv_time.setText(message.createTime.toString().substring(0, 10));

		return convertView;
	}

}
