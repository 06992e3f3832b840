/*
 * A ListView with a pull-down header and a load-more footer. The header is the list's first header
 * row and grows by changing the height of its content as the user drags at the top; the footer is
 * added on the first setAdapter and grows by changing its bottom margin when dragged at the
 * bottom. Release past a threshold starts a refresh or load and calls the listener, and the caller
 * ends each with stopRefresh or stopLoadMore.
 */
package com.brivetia.shareling.view.widget.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetia.shareling.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表: 头部是第0行, 底部在setAdapter时加入
 */
public class XListView extends ListView {

	/** 刷新和加载更多的监听 */
	public interface IXListViewListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onLoadMore();
	}

	/** 拖动距离与头部/底部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过这个距离松手时加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	/**
	 * -1 marks that no touch is being tracked; it is set back after each gesture ends.
	 */
	private float lastY = -1;

	private LinearLayout headerView;
	private View headerContent;
	private TextView headerHint, headerTime;
	private View headerArrow;
	private ProgressBar headerProgress;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private View footerView, footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Release threshold of 60 dp in pixels, e.g. 120 px at density 2.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Starts collapsed, so the header row takes no height until pulled.
		setHeaderHeight(0);
		addHeaderView(headerView);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// Load-more stays off until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag stops the footer being added again on later setAdapter calls; it is added
		// before super.setAdapter so the adapter the list uses includes it.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the content's space; pulling still stretches the header, but a release
		// never starts a refresh while disabled.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling also clears any loading state and makes a tap on the footer start loading.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 刷新结束 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running; the header then collapses and shows the stop
		// time.
		if (pullRefreshing) {
			pullRefreshing = false;
			headerTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
			headerHint.setText(R.string.xlistview_header_hint_normal);
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Stops a tap and a pull from starting a second load while one runs.
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so dragging back up collapses the header fully without
		// going below zero.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin = Math.max(0, margin);
		footerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN never reached this view, the first event sets the baseline so the first
		// delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, a downward drag grows the header and an upward drag shrinks it while
			// open; 1.8 px of drag changes it by 1 px, e.g. a 90 px pull gives 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0) && !pullRefreshing) {
				setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RADIO));
				headerHint.setText(getHeaderHeight() > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps row 0 pinned so the growing header stays in view.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && enablePullLoad && !pullLoading
					&& (getFooterMargin() > 0 || dy < 0)) {
				// At the bottom an upward drag raises the footer's bottom margin, e.g. 90 px up
				// gives 50; the hint turns ready above 50 px.
				setFooterMargin((int) (getFooterMargin() - dy / OFFSET_RADIO));
				footerHint.setText(getFooterMargin() > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any other action, including UP and CANCEL, ends the drag and settles header and footer.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (enablePullRefresh && getHeaderHeight() > headerHeight && !pullRefreshing) {
					pullRefreshing = true;
					headerHint.setText(R.string.xlistview_header_hint_loading);
					headerArrow.setVisibility(View.INVISIBLE);
					headerProgress.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// A running refresh holds the header at its threshold height; otherwise it
				// collapses.
				setHeaderHeight(pullRefreshing ? headerHeight : 0);
			}
			if (getFooterMargin() > 0) {
				// A release above 50 px starts loading; either way the margin returns to 0.
				if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		// The list's own handling still runs, so it scrolls normally outside these pulls.
		return super.onTouchEvent(ev);
	}
}
