package com.brivetia.shareling.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.shareling.R;

/**
 * 带弹出动画的提示对话框，同一个Context共用一个
 */
public class NiftyDialogBuilder extends Dialog {

	private static NiftyDialogBuilder instance;
	private static Context tmpContext;

	private DialogAnimation type = null;
	private int mDuration = -1;
	private boolean isCancelable = true;
	private LinearLayout mLinearLayoutView;
	private LinearLayout mParentPanel;
	private View mDivider;
	private LinearLayout mContentPanel;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;

	private NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		View dialogContainer = View.inflate(context, R.layout.dialog_layout, null);
		mLinearLayoutView = (LinearLayout) dialogContainer.findViewById(R.id.main);
		mParentPanel = (LinearLayout) dialogContainer.findViewById(R.id.parentPanel);
		mDivider = dialogContainer.findViewById(R.id.titleDivider);
		mContentPanel = (LinearLayout) dialogContainer.findViewById(R.id.contentPanel);
		mMessage = (TextView) dialogContainer.findViewById(R.id.message);
		mButton1 = (Button) dialogContainer.findViewById(R.id.button1);
		mButton2 = (Button) dialogContainer.findViewById(R.id.button2);
		setContentView(dialogContainer);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				mParentPanel.setVisibility(View.VISIBLE);
				if (type != null) {
					type.start(mParentPanel, Math.abs(mDuration));
				}
			}
		});
		mLinearLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCancelable) {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** 取得对话框，Context变化时新建 */
	public static NiftyDialogBuilder getInstance(Context context) {
		if (instance == null || !context.equals(tmpContext)) {
			instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
			tmpContext = context;
		}
		return instance;
	}

	/** 分隔线颜色 */
	public NiftyDialogBuilder withDividerColor(String colorString) {
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	/** 内容 */
	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mContentPanel.setVisibility(msg == null ? View.GONE : View.VISIBLE);
		mMessage.setText(msg);
		return this;
	}

	/** 内容文字颜色 */
	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	/** 点击对话框外部是否消失 */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** 动画时长(毫秒) */
	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	/** 弹出动画 */
	public NiftyDialogBuilder withEffect(DialogAnimation type) {
		this.type = type;
		return this;
	}

	/** 按钮1文字 */
	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	/** 按钮2文字 */
	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	/** 按钮1点击 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/** 按钮2点击 */
	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		//对话框会被再次使用，收起按钮
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
	}
}
