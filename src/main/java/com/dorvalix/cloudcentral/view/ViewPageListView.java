/*
 * A ListView that refuses to intercept mostly horizontal moves, so a child such as a ViewPager in
 * the header keeps sideways swipes. Vertical moves fall through to normal ListView interception.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 头部含 ViewPager 的列表:横向滑动不拦截,交给头部里的 ViewPager。
 */
public class ViewPageListView extends ListView {
	private float mDownX;
	private float mDownY;

	public ViewPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The comparison uses the total movement since the down event. For example, 30 px
			// across and 10 px down returns false and leaves the gesture to the child. A tie goes
			// to the list.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
