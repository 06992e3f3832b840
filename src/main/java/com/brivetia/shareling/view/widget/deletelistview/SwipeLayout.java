/*
 * A row whose last child is a surface that slides left over the first child, as far as that
 * child's width. Taps and long presses on the row become item clicks and long clicks on the parent
 * AdapterView, so the layout must be a direct child of one. A release snaps the surface fully open
 * or closed.
 */
package com.brivetia.shareling.view.widget.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 侧滑菜单的行: 第一个子控件是右侧的菜单, 最后一个子控件是盖在上面的内容.
 * 横向拖动内容露出菜单; 点击和长按交给所在列表的条目监听
 */
public class SwipeLayout extends FrameLayout {

	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean dragging, longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(SwipeLayout.this);
			// Skipped when the list has no long-click listener or the row has no position;
			// longPressed is still set, so release will not also fire an item click.
			if (list.getOnItemLongClickListener() != null && position != AdapterView.INVALID_POSITION) {
				list.getOnItemLongClickListener().onItemLongClick(list, SwipeLayout.this, position,
						list.getItemIdAtPosition(position));
			}
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	private int menuWidth() {
		// With only one child there is no menu and the surface cannot move.
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	/** 收起菜单 */
	public void close() {
		surface().setTranslationX(0);
	}

	/**
	 * getWidth() plus the negative translation is the surface's right edge: e.g. width 400 with a
	 * 120 px menu open gives 280, so touches right of 280 reach the menu.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单收起时自己处理全部触摸; 展开时露出的菜单可以点击
		return ev.getX() < getWidth() + surface().getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = surface().getTranslationX();
			dragging = false;
			longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag starts only when horizontal motion passes the slop and exceeds vertical
			// motion; it then cancels the long press and stops the list from intercepting, so the
			// list does not scroll.
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				removeCallbacks(longPress);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// Clamped between fully open and closed, measured from where the surface was at
				// touch down.
				surface().setTranslationX(Math.max(-menuWidth(), Math.min(0, startOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragging) {
				// Snaps open past half the menu: with a 120 px menu, dragging to -70 opens fully
				// and -50 closes.
				surface().setTranslationX(-surface().getTranslationX() > menuWidth() / 2 ? -menuWidth() : 0);
			} else if (startOffset != 0) {
				// A tap on an open row only closes it, without an item click.
				close();
			} else if (!longPressed) {
				AdapterView<?> list = (AdapterView<?>) getParent();
				int position = list.getPositionForView(this);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging) {
				surface().setTranslationX(-surface().getTranslationX() > menuWidth() / 2 ? -menuWidth() : 0);
			}
			return true;
		default:
			return true;
		}
	}
}
