/*
 * Lists messages, each with a title, content, date and network image. setMessages replaces the
 * list and refreshes it. getView inflates item_message only for a fresh row and fills the text
 * views through ViewFinder. It cuts the add time to its first ten characters and starts an
 * ImageLoader load for the message image using the loader's default options.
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

@SuppressLint("SimpleDateFormat")
public class MessageAdapter2 extends BaseAdapter {
    private Context context;
    private List<Message> messages;

    public MessageAdapter2(Context context, List <Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getMessage and getItem assume a valid position in a
        // non-null list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_message, null);
        }
        Message message = messages.get(position);
        TextView tvTitle = ViewFinder.findViewCached(convertView, R.id.tv_title);
        tvTitle.setText(message.getTitle());
        TextView tvContent = ViewFinder.findViewCached(convertView, R.id.tv_content);
        tvContent.setText(message.getContent());
        TextView tvTime = ViewFinder.findViewCached(convertView, R.id.tv_time);
        // addtime must hold at least ten characters, or substring throws.
        tvTime.setText(message.getAddtime().substring(0, 10));
        //网络图片
		ImageView ivLogo= ViewFinder.findViewCached(convertView, R.id.iv_logo);
		// The image URL is stored as the view's tag before the load starts, and no placeholder
		// image is set first.
		ivLogo.setTag(message.getImage());
		ImageLoader.getInstance().displayImage(message.getImage(), ivLogo);
        return convertView;
    }

}
