package com.brivetia.shareling.view.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivetia.shareling.R;

/**
 * ViewFlow的圆点指示器，当前位置的圆点随滑动移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private float radius;
	private float circleSeparation;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_viewflowradius, 4.0f);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * radius + radius);
		a.recycle();
	}

	private int getCount() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float leftPadding = getPaddingLeft();
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(leftPadding + radius + i * circleSeparation, cy, radius, mPaintInactive);
		}
		if (count > 0) {
			float cx = flowWidth == 0 ? 0 : currentScroll * circleSeparation / flowWidth;
			canvas.drawCircle(leftPadding + radius + cx, cy, radius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? 2 * radius + (count - 1) * circleSeparation : 0) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		flowWidth = viewFlow.getWidth();
		currentScroll = flowWidth * position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		flowWidth = viewFlow.getWidth();
		int count = getCount();
		currentScroll = count == 0 || flowWidth == 0 ? 0 : h % (count * flowWidth);
		invalidate();
	}
}
