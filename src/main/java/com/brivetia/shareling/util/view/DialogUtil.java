/*
 * Builds the app's Android dialogs in three forms: a standard AlertDialog with up to three
 * buttons, a custom update dialog inflated from R.layout.dialog_update, and a loading dialog with
 * a frame animation. The warning and waiting helpers only pass fixed arguments to these builders.
 * Every builder returns null when given a null context. Only the loading dialog is shown by this
 * class; the others come back unshown, and the caller must call show().
 */
package com.brivetia.shareling.util.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.shareling.R;

public class DialogUtil {

	public DialogUtil() {
	}

	/**
	 * 获取提示Dialog
	 */
	public static Dialog getWarinningDialog(Context context, String title,
			String message, DialogInterface.OnClickListener oncilck) {
		// Builds a non-cancelable dialog with a single positive button labelled from
		// R.string.dialog_iknow; the negative and neutral slots are switched off.
		return getBaseButtonDialog(context, title, message,
				false, true, context
						.getString(R.string.dialog_iknow), oncilck, false,
				null, null, false, null, null);
	}

	/**
	 * 获取等待框
	 */
	public static Dialog getWaittingDialog(Context context,boolean isCancelable) {
		// The dialog returned here is already on screen because getCustomLoadingDialog calls
		// show(), so the caller only needs to dismiss it.
		return getDialogNoButton(context, "正在处理", "请稍候....",isCancelable);
	}

	/**
	 * 获取默认没有按钮提示框Dialog
	 */
	public static Dialog getDialogNoButton(Context context, String title,
			String message,boolean isCancelable) {
		return getCustomLoadingDialog(context,isCancelable);
	}

	/**
	 * 获取基本按钮组合dialog
	 */
	public static Dialog getBaseButtonDialog(Context context, String title,
			String message, boolean cancelable, boolean hashLeft,
			String leftButtonTxt, android.content.DialogInterface.OnClickListener leftClick,
			boolean hashRight, String rightButtonTxt, android.content.DialogInterface.OnClickListener rightClick,
			boolean hashMid, String midButtonTxt, android.content.DialogInterface.OnClickListener midClick) {
		// A null context gives null instead of an exception, so callers of this method and of
		// getWarinningDialog must check for null before show().
		if (context == null)
			return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);// 是否点击对话框其他地方消失
		// Left, right and middle map to the builder's positive, negative and neutral slots, so the
		// platform decides their order on screen; a button whose flag is false is never added,
		// even if its text and listener are given.
		if (hashLeft)
			builder.setPositiveButton(leftButtonTxt, leftClick);
		if (hashRight)
			builder.setNegativeButton(rightButtonTxt, rightClick);
		if (hashMid)
			builder.setNeutralButton(midButtonTxt, midClick);
		return builder.create();
	}

	/**
	 * Fills the update layout's title, version, size and details, then reveals only the buttons
	 * whose flags are true. The buttons take plain View.OnClickListener callbacks, so a tap does
	 * not dismiss the dialog by itself; the listener has to do it.
	 */
	public static Dialog getCustomBaseButtonDialog(Context context,
			String title, String versionName, String fileSize, String details,
			boolean cancelable, boolean hashLeft, String leftButtonTxt,
			View.OnClickListener leftClick, boolean hashRight,
			String rightButtonTxt, View.OnClickListener rightClick,
			boolean hashMid, String midButtonTxt,
			View.OnClickListener midClick) {
		Dialog dialog = null;
		if (context == null)
			return dialog;
		// 下载的单独处理
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);// 得到加载view
		dialog = new Dialog(context, R.style.update);// 创建自定义样式dialog
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);

		TextView tv_versionname = (TextView) view
				.findViewById(R.id.tv_versionname);
		tv_versionname.setText(versionName);

		TextView tv_packagesize = (TextView) view
				.findViewById(R.id.tv_packagesize);
		tv_packagesize.setText(fileSize);

		TextView tv_update_detail = (TextView) view
				.findViewById(R.id.tv_update_detail);
		// Html.fromHtml renders markup in details instead of showing the tags as text.
		tv_update_detail.setText(Html.fromHtml(details));
		

		TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
		TextView btn_mid = (TextView) view.findViewById(R.id.btn_mid);
		TextView btn_right = (TextView) view.findViewById(R.id.btn_right);
		
		View border_line=view.findViewById(R.id.border_line);
		
		dialog.setCancelable(cancelable);
		// The border line is shown when the left or right button is enabled, but the middle block
		// runs last, so enabling the middle button hides the line whatever the other flags are.
		if (hashLeft) {
			btn_left.setVisibility(View.VISIBLE);
			border_line.setVisibility(View.VISIBLE);
			
			btn_left.setText(leftButtonTxt);
			btn_left.setOnClickListener(leftClick);
		}
		if (hashRight) {
			btn_right.setVisibility(View.VISIBLE);
			border_line.setVisibility(View.VISIBLE);
			
			btn_right.setText(rightButtonTxt);
			btn_right.setOnClickListener(rightClick);
		}
		if (hashMid) {
			btn_mid.setVisibility(View.VISIBLE);
			border_line.setVisibility(View.GONE);
			
			btn_mid.setText(midButtonTxt);
			btn_mid.setOnClickListener(midClick);
		}

		return dialog;
	}

	/**
	 * 动态加载对话框
	 */
	@SuppressLint("InflateParams")
	public static Dialog getCustomLoadingDialog( Context context,final boolean cancelable) {
		Dialog dialog = null;
		if (context == null)
			return dialog;
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading, null);// 得到加载view

		dialog = new Dialog(context, R.style.loading);// 创建自定义样式dialog
		dialog.setContentView(view);// 设置布局
		//为false表示返回键无效
		dialog.setCancelable(cancelable);
		// A BadTokenException, thrown when the window can no longer host a dialog, is only
		// printed; the dialog is still returned and its animation is still started.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		View loading_bg = view.findViewById(R.id.loading_bg);
		// Alpha runs from 0 to 255, so 150 leaves the background about 59% opaque.
		loading_bg.getBackground().setAlpha(150);
		
		ImageView image = (ImageView) view.findViewById(R.id.iv_frame);
		// The cast requires iv_frame's background in R.layout.loading to be an AnimationDrawable;
		// start() runs the frame animation.
		AnimationDrawable anim = (AnimationDrawable) image.getBackground();
		anim.start();
		return dialog;

	}
}
