/*
 * A ScrollView that can scroll to a point over a duration the caller chooses. smoothScrollToSlow
 * starts its own Scroller and invalidates. Each computeScroll then moves to the Scroller's current
 * position and posts another invalidate until the Scroller finishes. After that, the ScrollView's
 * own computeScroll runs.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 可以指定时长平滑滚动的 ScrollView。
 */
public class SlowScrollView extends ScrollView {
	private final Scroller mSlowScroller;

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlowScroller = new Scroller(context);
	}

	/** 用 duration 毫秒平滑滚动到 (x, y) */
	public void smoothScrollToSlow(int x, int y, int duration) {
		int dx = x - getScrollX();
		int dy = y - getScrollY();
		// The Scroller takes distances rather than targets: scrolling from y 100 to 400 passes dy
		// 300.
		mSlowScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mSlowScroller.computeScrollOffset()) {
			scrollTo(mSlowScroller.getCurrX(), mSlowScroller.getCurrY());
			postInvalidate();
			return;
		}
		super.computeScroll();
	}
}
