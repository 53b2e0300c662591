/*
 * Base screen that closes itself on a quick rightward swipe. onCreate builds a gesture detector
 * whose thresholds are converted from dp to pixels using the screen density. dispatchTouchEvent
 * feeds the detector every touch before the views see it.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;

/**
 * 右滑返回的页面基类：向右快速滑动（横向为主）即关闭页面，并使用右滑出的退出动画。
 * onCreate 保持 protected，子类可用 protected 或 public 覆盖。
 */
public class SwipeBackActivity extends BaseActivity {

	/** 触发返回的最小横向距离(dp) */
	private static final int MIN_DISTANCE_DP = 80;
	/** 触发返回的最小横向速度(dp/s) */
	private static final int MIN_VELOCITY_DP = 200;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: density 2 makes the limits 160 px and 400 px/s; a fling with dx 200 and dy 90
		// passes, since 200 > 160 and 200 > 180.
		final float density = getResources().getDisplayMetrics().density;
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null) {
							return false;
						}
						float dx = e2.getX() - e1.getX();
						float dy = e2.getY() - e1.getY();
						// 只认向右、横向距离大于纵向距离的快速滑动
						if (dx > MIN_DISTANCE_DP * density
								&& Math.abs(dx) > Math.abs(dy) * 2
								&& velocityX > MIN_VELOCITY_DP * density) {
							finish();
							overridePendingTransition(0, R.anim.base_slide_rightout);
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A recognised fling consumes that event, so child views do not also receive it. Before
		// onCreate the detector is null and events pass straight through.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
