/*
 * Grid view with a pull-down refresh header, driven by a small state machine in onTouchEvent. The
 * header is inflated and measured up front, then hidden with a top padding of minus its height.
 * Dragging down from the first row shrinks that offset by a third of the finger travel. Passing
 * the full header height arms RELEASE_To_REFRESH, and lifting the finger then enters REFRESHING
 * and calls the listener; onRefreshComplete returns to DONE. changeHeaderViewByState brings the
 * arrow, progress bar and texts into line with state, and touch handling stays off until
 * setonRefreshListener is called.
 */
package com.brivetia.shareling.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetia.shareling.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 刷新GridView控件
 *
 */
public class PullToRefreshGridView extends GridView implements AbsListView.OnScrollListener {

	private final static String LOG_TAG = "listview";

	//刷新状态
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	/**
	 * Shares the value 3 with DONE, so the starting state behaves exactly as DONE in every check.
	 */
	private final static int IDLE = 3;

	private LayoutInflater inflater;
	private LinearLayout header;//头部头文件
	private ImageView arrowImage;//箭头图标
	private ProgressBar progressBar;//下拉刷新提示流动条
	/**刷新字体提示**/
	private TextView tipsText;
	/**上次更新时间**/
	private TextView lastUpdatedText;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	private int headerHeight;
	private int headerWidth;

	/**
	 * Finger y where the current pull was anchored; every drag distance is measured from it.
	 */
	private int startY;
	/**
	 * Kept current by onScroll; a pull can only be anchored while row 0 is the first visible item.
	 */
	private int firstVisibleItem;

	private int state;
	/**
	 * Consumed by the PULL_To_REFRESH branch of changeHeaderViewByState to play the reverse arrow
	 * animation, and cleared there and on finger up.
	 */
	private boolean isBounceBack;
	private boolean pulling;

	private boolean refreshEnabled;//是否启动刷新，默认不启动
	private OnRefreshListener refreshListener;


	public PullToRefreshGridView(Context context) {
		super(context);

		initView(context);

	}

	public PullToRefreshGridView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Hands out the header; this class itself only changes its padding and the visibility and
	 * content of its children.
	 */
	public View getView(){
		return this.header;
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);

		header = (LinearLayout) inflater.inflate(R.layout.refresh_header, null);

		arrowImage = (ImageView) header
				.findViewById(R.id.pull_to_refresh_image);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) header
				.findViewById(R.id.pull_to_refresh_progress);
		tipsText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) header
				.findViewById(R.id.pull_to_refresh_updated_at);

		// Measured here because the header has had no layout pass yet, and its height is needed
		// right away to hide it.
		measureView(header);

		headerHeight = header.getMeasuredHeight();
		headerWidth = header.getMeasuredWidth();

		// A negative top padding equal to the height pushes the whole header out of view; each
		// later state rewrites this padding.
		header.setPadding(0, -1 * headerHeight, 0, 0);

		header.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		this.setOnScrollListener(this);

		// The flip lasts 250 ms and the reverse 200 ms; fillAfter keeps the arrow turned after
		// each animation ends.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		state = IDLE;
		refreshEnabled = false;

	}

	//在滚动条变化的时候就对当前显示的条目首地址赋值
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(refreshEnabled){
			switch (event.getAction()) {
			//记录开始时的位置
			case MotionEvent.ACTION_DOWN:

				// On down a pull is anchored only at the top; a gesture that starts lower can
				// still be anchored later in ACTION_MOVE.
				if (firstVisibleItem == 0) {
					if (!pulling) {
						pulling = true;
						startY = (int) event.getY();
						Log.v(LOG_TAG, "在down时候记录当前位置‘");
					}
				}

				break;
			case MotionEvent.ACTION_UP:

				// A lift during a refresh is ignored, and the header stays open until
				// onRefreshComplete.
				if (state != REFRESHING && state != LOADING) {
					//由下拉刷新状态，到done状态
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
						Log.v(LOG_TAG, "由下拉刷新状态，到done状态");
					}
					//由松开刷新状态，到done状态
					if (state == RELEASE_To_REFRESH) {
						// Lifting past the threshold starts the refresh: the header padding goes
						// to 0, and the listener runs synchronously inside this touch event.
						state = REFRESHING;
						changeHeaderViewByState();
						notifyRefresh();
						Log.v(LOG_TAG, "由松开刷新状态，到done状态");
					}
				}

				pulling = false;
				isBounceBack = false;

				break;
			case MotionEvent.ACTION_MOVE:


				int tempY = (int) event.getY();
				//当前未处于下拉刷新的状态，而且到了listview的最顶部
				if (!pulling && firstVisibleItem == 0) {
					Log.v(LOG_TAG, "在move时候记录下位置");
					// Anchoring on move covers a gesture that began lower and scrolled back up to
					// row 0.
					pulling = true;
					startY = tempY;
				}

				//当前未处于刷新状态
				if (state != REFRESHING && pulling && state != LOADING) {

					//由松开刷新状态转变到下拉刷新状态
					if (state == RELEASE_To_REFRESH) {

						// Keeps the grid pinned at its first row while the header is being
						// dragged.
						setSelection(0);
						//下拉距离不足头部高度，回到下拉刷新状态
						if (((tempY - startY) / 3 < headerHeight)
								&& (tempY - startY) > 0) {
							// Example with headerHeight 60: a drag of 150 px gives 150/3 = 50,
							// which is under 60, so the header falls back to pull state; integer
							// division truncates.
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
							Log.v(LOG_TAG, "由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - startY <= 0) {//一下子推到顶了
							state = DONE;
							changeHeaderViewByState();
							Log.v(LOG_TAG, "由松开刷新状态转变到done状态");
						}
					}
					//有可能从done或者下拉刷新状态转变道松开刷新
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						//下拉距离达到头部高度
						if (((tempY - startY) / 3 >= headerHeight)) {
							// With headerHeight 60 this takes at least 180 px of travel, since
							// 180/3 = 60.
							state = RELEASE_To_REFRESH;
							isBounceBack = true;
							changeHeaderViewByState();
							Log.v(LOG_TAG, "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - startY <= 0) {//上推到顶了
							state = DONE;
							changeHeaderViewByState();
							Log.v(LOG_TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					// The checks run in sequence, so one move event can go from DONE to
					// PULL_To_REFRESH and get its padding set in the same pass.
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					//更新headview的size
					if (state == PULL_To_REFRESH) {
						// Example: headerHeight 60 and a 90 px drag give -60 + 30 = -30, so half
						// the header shows.
						header.setPadding(0, -1 * headerHeight
								+ (tempY - startY) / 3, 0, 0);

					}

					if (state == RELEASE_To_REFRESH) {
						// The padding is at least 0 here, so the header is fully shown and any
						// extra drag adds space above it.
						header.setPadding(0, (tempY - startY) / 3
								- headerHeight, 0, 0);
					}

				}

				break;
			}
		}
		// The grid always receives the event as well, so normal scrolling still works alongside
		// the pull logic.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipAnimation);

			tipsText.setText("松开刷新");

			Log.v(LOG_TAG, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBounceBack) {
				isBounceBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(reverseFlipAnimation);

				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}
			Log.v(LOG_TAG, "当前状态，下拉刷新");
			break;

		case REFRESHING:

			// Holds the header fully open while the refresh runs.
			header.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);

			Log.v(LOG_TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			header.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);

			Log.v(LOG_TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Registering a listener is the only thing that switches pull handling on, even when the
	 * listener passed is null.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * The client must call this after each refresh; otherwise state stays REFRESHING and pulls are
	 * ignored. It stamps the current time and hides the header.
	 */
	public void onRefreshComplete() {
		state = DONE;
		String str = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
		lastUpdatedText.setText("最近更新:" + str);
		changeHeaderViewByState();
	}

	private void notifyRefresh() {
		// Skips a null listener, which setonRefreshListener allows while still enabling pulls.
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	// 计算此视图的宽高
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// A view inflated with no parent has no layout params, so full width and wrap-content
		// height are assumed.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured with no parent size to limit it. A fixed positive height is used
		// exactly; otherwise the height is UNSPECIFIED, so the header reports its natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int childHeightSpec = params.height;
		if (childHeightSpec > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(childHeightSpec,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * This overloads setAdapter for BaseAdapter, so only calls whose argument has that static type
	 * come here. It stamps the update time before handing off.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String str = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
		lastUpdatedText.setText("最近更新:" + str);
		super.setAdapter(adapter);
	}

}
