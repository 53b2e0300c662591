/*
 * Adds a pull-down refresh header and a pull-up load footer around one content child from XML. All
 * movement is done through the header's top margin. At -60dp the header is hidden; dragging down
 * raises the margin toward 0, and dragging up lowers it below -60dp so the content and footer
 * slide up. onInterceptTouchEvent takes over a move once it passes the touch slop in a direction
 * the content can no longer scroll. onTouchEvent then moves the margin by half the finger's
 * travel. On release it either enters the refreshing state and calls the listener, or snaps back.
 * Callers end the refreshing state with the matching Complete method; until then, touches are
 * refused.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载容器。垂直的 LinearLayout,包住布局里的一个 ListView/ScrollView;
 * 头部和尾部在代码里加入。头部靠负的 topMargin 藏在上方,拉动时改变这个 margin。
 * 上拉加载只在设置了 OnFooterRefreshListener 时生效。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int STATE_PULL = 2; // 拉动中,未到松开刷新的距离
	private static final int STATE_RELEASE = 3; // 松开即可刷新
	private static final int STATE_REFRESHING = 4; // 刷新中
	/**
	 * STATE_IDLE is the resting state, and both Complete methods return to it.
	 */
	private static final int STATE_IDLE = 0;

	private static final int DIRECTION_UP = 0; // 手指上移(上拉)
	private static final int DIRECTION_DOWN = 1; // 手指下移(下拉)
	private static final int DIRECTION_NONE = -1;

	private View mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mPullDirection = DIRECTION_NONE;
	private int mLastMotionY;
	/**
	 * This is the platform's minimum drag distance, in pixels, before a move counts as a pull.
	 */
	private int mTouchSlop;
	/**
	 * Footer pulls are only allowed after onFinishInflate has added the footer.
	 */
	private boolean mFooterAdded;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderViewHeight = dp(60);
		mFooterViewHeight = dp(60);
		// 头部最先加入,布局里的子控件排在它后面
		mHeaderView = createBar(context, true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to the header's height places the header just above the
		// visible area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = createBar(getContext(), false);
		// The footer is added after inflation, so it sits below the XML content child.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		mFooterAdded = true;
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates; at density 2.0, dp(60) returns 120.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private View createBar(Context context, boolean header) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		int size = dp(24);
		LayoutParams progressParams = new LayoutParams(size, size);
		progressParams.rightMargin = dp(10);
		bar.addView(progress, progressParams);
		TextView text = new TextView(context);
		text.setTextColor(Color.parseColor("#666666"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (header) {
			mHeaderProgress = progress;
			mHeaderText = text;
			text.setText("下拉刷新");
		} else {
			mFooterProgress = progress;
			mFooterText = text;
			text.setText("上拉加载更多");
		}
		return bar;
	}

	/** 布局里的内容控件:头部之后的第一个子控件 */
	private View getContentView() {
		// The header and footer are skipped by identity, so the content child is found wherever it
		// sits among the children.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Screen coordinates are used so the deltas do not depend on the children moving as the
		// margin changes.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullDirection = DIRECTION_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// During interception mLastMotionY is not updated on moves, so this delta is the total
			// distance since the finger went down.
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 内容已在顶部且向下拉,或已在底部且向上拉(有尾部监听)时由本控件接管 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull can start while a refresh or a load is shown.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		View content = getContentView();
		if (content == null) {
			return false;
		}
		// Worked example with a slop of 8: a 10 px downward move, with a header listener set and
		// content that cannot scroll up any further, selects DIRECTION_DOWN.
		if (deltaY > mTouchSlop && mOnHeaderRefreshListener != null
				&& !content.canScrollVertically(-1)) {
			mPullDirection = DIRECTION_DOWN;
			return true;
		}
		if (deltaY < -mTouchSlop && mOnFooterRefreshListener != null && mFooterAdded
				&& !content.canScrollVertically(1)) {
			mPullDirection = DIRECTION_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while refreshing drops the whole gesture.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullDirection = DIRECTION_NONE;
			// The down event is claimed so that later moves keep arriving here when no child
			// handled them.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// If no direction has been chosen yet, the same slop test decides. Until it passes,
			// moves are consumed, and because mLastMotionY is not updated yet, the delta keeps
			// adding up from the down point.
			if (mPullDirection == DIRECTION_NONE && !isRefreshViewScroll(deltaY)) {
				return true;
			}
			if (mPullDirection == DIRECTION_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullDirection == DIRECTION_UP) {
				footerPrepareToRefresh(deltaY);
			}
			// After a direction is set, mLastMotionY is updated on each move, so each delta is per
			// event and the margin moves in small steps.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, the header margin alone decides the outcome. For a pull down, a margin
			// of 0 or more means the header was fully revealed.
			int topMargin = getHeaderTopMargin();
			if (mPullDirection == DIRECTION_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				} else {
					onHeaderRefreshComplete();
				}
			} else if (mPullDirection == DIRECTION_UP) {
				// The margin is negative during a pull up. At a density of 2 it must reach -(120 +
				// 120) = -240, which is 120 px below the hidden position.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
					if (mOnFooterRefreshListener != null) {
						mOnFooterRefreshListener.onFooterRefresh(this);
					}
				} else {
					onFooterRefreshComplete();
				}
			}
			// The direction is cleared so the next gesture starts with a fresh slop test.
			mPullDirection = DIRECTION_NONE;
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label and state change only when the zero line is crossed, not on every move.
		if (newTopMargin >= 0 && mHeaderState != STATE_RELEASE) {
			mHeaderText.setText("松开后刷新");
			mHeaderState = STATE_RELEASE;
		} else if (newTopMargin < 0 && mHeaderState != STATE_PULL) {
			mHeaderText.setText("下拉刷新");
			mHeaderState = STATE_PULL;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Reaching the footer threshold takes a margin drop equal to the footer height, which is
		// twice that in finger travel because of the half ratio.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != STATE_RELEASE) {
			mFooterText.setText("松开后加载");
			mFooterState = STATE_RELEASE;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != STATE_PULL) {
			mFooterText.setText("上拉加载更多");
			mFooterState = STATE_PULL;
		}
	}

	/** 手指移动距离的一半用来移动头部 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin moves by half the finger's travel, so a 40 px move shifts it 20 px. Each
		// direction is clamped so it never passes the hidden position of -mHeaderViewHeight going
		// the other way.
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		if (mPullDirection == DIRECTION_DOWN && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		if (mPullDirection == DIRECTION_UP && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		params.topMargin = (int) newTopMargin;
		// Setting the layout params again triggers a relayout, which moves the header, content and
		// footer together.
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** 显示头部的刷新状态(不通知监听,调用方自己发起加载) */
	public void headerRefreshing() {
		// This state also blocks all touches until onHeaderRefreshComplete sets it back to idle.
		mHeaderState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
	}

	private void footerRefreshing() {
		mFooterState = STATE_REFRESHING;
		// The margin is held at the footer threshold so the whole footer stays in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
	}

	/** 刷新结束,收起头部 */
	public void onHeaderRefreshComplete() {
		// Both Complete methods restore the rest margin of -mHeaderViewHeight, whichever bar was
		// showing.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		mHeaderState = STATE_IDLE;
	}

	/** 加载结束,收起尾部 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("上拉加载更多");
		mFooterState = STATE_IDLE;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
