/*
 * Reports the scroll state of a horizontal scroll view to a single listener. A finger move reports
 * TOUCH_SCROLL and cancels any pending check. When the finger lifts or the touch is cancelled, the
 * runnable is posted on the caller's Handler and samples scrollX every 50 ms. It reports FLING
 * while the value keeps changing and IDLE once two samples match. Without a Handler, lifting the
 * finger reports IDLE at once, so setHandler must be called first for FLING to ever be reported.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 报告滚动状态的 HorizontalScrollView:手指拖动时 TOUCH_SCROLL;松手后用外部给的 Handler
 * 每 50ms 查看一次 scrollX,还在变化是 FLING,停下来是 IDLE。
 */
public class HorizontalScrollViews extends HorizontalScrollView {
	private static final int CHECK_DELAY = 50;

	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollType scrollType);
	}

	private Handler mHandler;
	private ScrollViewListener mScrollViewListener;
	private ScrollType mScrollType = ScrollType.IDLE;
	/**
	 * This is the last sampled scrollX. Setting it to Integer.MIN_VALUE on lift makes the first
	 * check after a lift see a change, report FLING, and then record the real position.
	 */
	private int mCurrentX = Integer.MIN_VALUE;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// The same x on two checks 50 ms apart means scrolling has stopped. The runnable
			// reports IDLE and does not post itself again.
			if (getScrollX() == mCurrentX) {
				mScrollType = ScrollType.IDLE;
				notifyListener();
				if (mHandler != null) {
					mHandler.removeCallbacks(this);
				}
				return;
			}
			mScrollType = ScrollType.FLING;
			notifyListener();
			mCurrentX = getScrollX();
			if (mHandler != null) {
				mHandler.postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public HorizontalScrollViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setOnScrollStateChangedListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	private void notifyListener() {
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(mScrollType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// TOUCH_SCROLL is sent on every move event, so the listener may receive it many times
			// during one drag.
			mScrollType = ScrollType.TOUCH_SCROLL;
			notifyListener();
			if (mHandler != null) {
				mHandler.removeCallbacks(mScrollRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the sample before posting means a fling that starts from any position is
			// still detected.
			mCurrentX = Integer.MIN_VALUE;
			if (mHandler != null) {
				mHandler.post(mScrollRunnable);
			} else {
				mScrollType = ScrollType.IDLE;
				notifyListener();
			}
			break;
		default:
			break;
		}
		// Every event is still passed to HorizontalScrollView, so scrolling works the same; the
		// listener only observes it.
		return super.onTouchEvent(ev);
	}
}
