/*
 * Builds a full-width share popup whose six share targets all report to one caller-supplied
 * listener, which tells them apart by view id. The invite code view is exposed for the caller to
 * fill, and a DismissTouchListener on the content view closes the popup when the user taps above
 * the inner layout.
 */
package com.brivetia.shareling.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetia.shareling.R;

public class SharePopup extends PopupWindow {

    private Context context;
    /**
     * Package-private so DismissTouchListener can find pop_layout inside it.
     */
    View contentView;

    /**
     * Public so the caller can set the invite code after construction.
     */
    public TextView inviteCodeText;

    @SuppressLint("InflateParams")
    public SharePopup(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        context = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_share, null);

        // 实例化view
        contentView.findViewById(R.id.ll_sina).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.ll_weixin).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.ll_friend).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.ll_qq).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.ll_qqzoom).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.ll_message).setOnClickListener(itemsOnClick);
        inviteCodeText = contentView.findViewById(R.id.tv_invitecode);

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.white));
        this.setBackgroundDrawable(dw);

        // 释放点设置监听
        contentView.setOnTouchListener(new DismissTouchListener(this));
    }
}
