/*
 * Stand-in for com.luo.gridview.lib.PullToRefreshBase, a renamed copy of
 * Android-PullToRefresh (com.handmark.pulltorefresh.library) that Maven Central does not serve
 * under this package: a vertical layout holding the refreshable view between a header (pull down
 * to refresh) and a footer (pull up to load more), mode both.
 */
package com.luo.gridview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int RESET = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;

    private final T refreshableView;
    private final LinearLayout header;
    private final LinearLayout footer;
    private final int indicatorSize;
    private final int touchSlop;
    private int state = RESET;
    private boolean pullFromStart;
    private boolean beingDragged;
    private float initialY, lastY;
    private OnRefreshListener2<T> listener;

    /**
     * Both the header and the footer pull are always enabled. The library instead reads the
     * allowed directions from its ptrMode XML attribute, which defaults to pulling from the start
     * only.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        header = indicator(context);
        footer = indicator(context);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize);
        headerParams.topMargin = -indicatorSize;
        addView(header, headerParams);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize));
        resetIndicators();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Hides the header or footer again; does nothing unless refreshing. */
    public void onRefreshComplete() {
        if (state == REFRESHING) {
            state = RESET;
            scrollTo(0, 0);
            resetIndicators();
        }
    }

    private LinearLayout indicator(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(indicatorSize / 2, indicatorSize / 2));
        layout.addView(progress);
        layout.addView(new TextView(context));
        return layout;
    }

    private void show(LinearLayout indicator, String text, boolean progress) {
        indicator.getChildAt(0).setVisibility(progress ? View.VISIBLE : View.GONE);
        ((TextView) indicator.getChildAt(1)).setText(text);
    }

    private void resetIndicators() {
        // The labels are fixed text with no setter. The library takes them from its string
        // resources and lets callers change them.
        show(header, "下拉刷新", false);
        show(footer, "上拉加载更多", false);
    }

    private boolean readyForPullStart() {
        AbsListView view = (AbsListView) refreshableView;
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    private boolean readyForPullEnd() {
        AbsListView view = (AbsListView) refreshableView;
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!beingDragged && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && readyForPullStart()) {
                        pullFromStart = true;
                        beingDragged = true;
                    } else if (dy < 0 && readyForPullEnd()) {
                        pullFromStart = false;
                        beingDragged = true;
                    }
                    lastY = event.getY();
                }
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the refreshable view did not take the press (e.g. no rows).
                initialY = lastY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    onInterceptTouchEvent(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == RELEASE_TO_REFRESH) {
                        setRefreshing();
                    } else {
                        state = RESET;
                        scrollTo(0, 0);
                        resetIndicators();
                    }
                }
                return true;
        }
        return false;
    }

    private void pullEvent() {
        int value = pullFromStart ? Math.round(Math.min(initialY - lastY, 0) / 2)
                : Math.round(Math.max(initialY - lastY, 0) / 2);
        scrollTo(0, value);
        boolean release = Math.abs(value) >= indicatorSize;
        state = release ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
        if (pullFromStart) {
            show(header, release ? "松开刷新" : "下拉刷新", false);
        } else {
            show(footer, release ? "松开加载" : "上拉加载更多", false);
        }
    }

    private void setRefreshing() {
        state = REFRESHING;
        // The view jumps to the indicator at once, and it also jumps back at once when refreshing
        // ends or a pull is let go. The library scrolls to these positions with a smooth
        // animation.
        scrollTo(0, pullFromStart ? -indicatorSize : indicatorSize);
        show(pullFromStart ? header : footer, pullFromStart ? "正在刷新..." : "正在加载...", true);
        if (listener != null) {
            if (pullFromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
