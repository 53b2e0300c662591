/*
 * Slides a view shut or open by animating its bottom margin. The constructor records the view's
 * MarginLayoutParams, the start margin and the end margin, then makes the view VISIBLE so it can
 * be seen while the animation runs. applyTransformation moves the margin toward the end value on
 * each frame. On the final frame it sets the end margin exactly, and hides the view if it was
 * visible when the animation was built.
 */
package com.dorvalix.cloudcentral.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画:显示中的控件把 bottomMargin 从 0 变到负的自身高度后隐藏(GONE);
 * 隐藏的控件先显示出来,bottomMargin 再回到 0。
 */
public class ExpandAnimation extends Animation {
	private final View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mIsVisibleAfter = false;
	private boolean mWereEndedAlready = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		}
		// 动画开始前是否显示:显示的要收起,隐藏的要展开
		mIsVisibleAfter = view.getVisibility() == View.VISIBLE;
		if (mViewLayoutParams != null) {
			mMarginStart = mViewLayoutParams.bottomMargin;
			// A start margin of 0 is treated as open, so the end is minus the view's height (a 120
			// px view ends at -120); any other start margin opens back to 0.
			mMarginEnd = mMarginStart == 0 ? -view.getHeight() : 0;
		}
		// This runs after mIsVisibleAfter has been read, so the flag still holds the visibility
		// from before the animation.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mViewLayoutParams != null) {
				// Worked example: start 0, end -120, time 0.25 gives 0 + (int)(-120 * 0.25) = -30.
				mViewLayoutParams.bottomMargin = mMarginStart
						+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
				mAnimatedView.requestLayout();
			}
		} else if (!mWereEndedAlready) {
			if (mViewLayoutParams != null) {
				mViewLayoutParams.bottomMargin = mMarginEnd;
				mAnimatedView.requestLayout();
			}
			if (mIsVisibleAfter) {
				mAnimatedView.setVisibility(View.GONE);
			}
			// This guard makes the final snap and the GONE change run only once, even if the last
			// frame is applied more than once.
			mWereEndedAlready = true;
		}
	}
}
