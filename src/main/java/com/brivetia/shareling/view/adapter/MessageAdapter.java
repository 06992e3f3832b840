/*
 * Lists messages, showing title, content, the first 10 characters of the add time in two text
 * views, and an image loaded through Universal Image Loader's shared instance. setMessages swaps
 * the list and refreshes; a null list shows as empty.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息
 */
@SuppressLint("SimpleDateFormat")
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messages;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (null == view) {
            view = View.inflate(context, R.layout.item_message, null);
        }
        Message message = messages.get(position);

        ((TextView) ViewFinder.findViewCached(view, R.id.tv_title)).setText(message.getTitle());
        ((TextView) ViewFinder.findViewCached(view, R.id.tv_content)).setText(message.getContent());
        ((TextView) ViewFinder.findViewCached(view, R.id.tv_aborttime)).setText(message.getAddtime().substring(0, 10));
        ((TextView) ViewFinder.findViewCached(view, R.id.tv_time)).setText(message.getAddtime().substring(0, 10));
        ImageView img = ViewFinder.findViewCached(view, R.id.iv_logo);
        // The image URL is kept as the view's tag, replacing any tag left from a recycled row.
        img.setTag(message.getImage());
		// No display options are passed, so the loader's configured defaults apply.
		ImageLoader.getInstance().displayImage(message.getImage(), img);
        return view;
    }

}
