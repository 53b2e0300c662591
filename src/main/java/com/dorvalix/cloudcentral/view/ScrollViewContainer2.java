/*
 * Stacks two children by one offset, mMoveLen. Child 0 sits directly above child 1, and both move
 * down together as the offset grows from 0 (content only) to child 0's measured height (advert
 * fully shown). A drag is intercepted once it passes the touch slop in an allowed direction.
 * onTouchEvent follows the finger 1:1 within that range, and on release animateTo animates the
 * offset to 0 or to the full height. Any children after the second are laid out at the top-left
 * and do not move.
 */
package com.dorvalix.cloudcentral.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 首页的两页容器:第一个子控件是藏在上方的广告页,第二个子控件是首页内容。
 * flag 为 true(有广告图)且内容已滚到顶部时,下拉把广告页拉下来;广告页显示时上推收回。
 * 松手后按拉动的距离决定停在哪一页。
 */
public class ScrollViewContainer2 extends RelativeLayout {
	private static final int ANIM_DURATION = 300;

	/** 有广告图时由调用方置为 true,才允许下拉出广告页 */
	public boolean flag;

	private int mMoveLen; // 内容页向下移动的距离,0 为只显示内容
	/**
	 * This is the page chosen at the last release or by hideAdvert. It is set when the settle
	 * animation starts, not when it ends.
	 */
	private boolean mAdvertShown;
	private boolean mDragging;
	private float mDownY;
	private float mLastY;
	private final int mTouchSlop;
	private ValueAnimator mAnimator;

	public ScrollViewContainer2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 立即收起广告页,回到内容 */
	public void hideAdvert() {
		// Cancelling the animator stops its updates from overwriting the reset offset.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mDragging = false;
		mAdvertShown = false;
		mMoveLen = 0;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With fewer than two children, RelativeLayout's normal layout is used instead.
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		View top = getChildAt(0);
		View content = getChildAt(1);
		// When resting on the advert page, the offset is re-read from the advert's height so it
		// follows size changes. While dragging or animating, the offset is left as it is.
		if (mAdvertShown && !mDragging && (mAnimator == null || !mAnimator.isRunning())) {
			mMoveLen = top.getMeasuredHeight();
		}
		// Worked example: advert height 500 and mMoveLen 200 place the advert from -300 to 200,
		// and the content starts at 200.
		top.layout(0, mMoveLen - top.getMeasuredHeight(), top.getMeasuredWidth(), mMoveLen);
		content.layout(0, mMoveLen, content.getMeasuredWidth(), mMoveLen + content.getMeasuredHeight());
		for (int i = 2; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (shouldStartDrag(ev)) {
				mDragging = true;
				mLastY = ev.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean shouldStartDrag(MotionEvent ev) {
		// No new drag can start while the settle animation is running.
		if (getChildCount() < 2 || (mAnimator != null && mAnimator.isRunning())) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		if (!mAdvertShown) {
			View content = getChildAt(1);
			// Opening needs flag, a downward move past the slop, and no view under the finger that
			// can still scroll up. The touch point is first converted into the content child's
			// coordinates.
			return flag && dy > mTouchSlop
					&& !canScrollUp(content, ev.getX() - content.getLeft(), ev.getY() - content.getTop());
		}
		// When the advert is shown, any upward move past the slop starts closing it, wherever the
		// finger is.
		return dy < -mTouchSlop;
	}

	/** 触点下是否有还能向上滚的控件(内容未到顶部) */
	private boolean canScrollUp(View v, float x, float y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// The group's scroll offset is added so the point matches the children's layout
			// coordinates. Children are tested from the last index down, so the topmost one is
			// checked first.
			float gx = x + group.getScrollX();
			float gy = y + group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (gx >= child.getLeft() && gx < child.getRight() && gy >= child.getTop()
						&& gy < child.getBottom()
						&& canScrollUp(child, gx - child.getLeft(), gy - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			// The down is claimed only when a drag is possible; otherwise the gesture goes back up
			// to the parent.
			return flag || mAdvertShown;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (!shouldStartDrag(ev)) {
					return true;
				}
				mDragging = true;
			}
			int max = getChildAt(0).getMeasuredHeight();
			// The offset follows the finger 1:1, using the movement since the previous event.
			mMoveLen += (int) (ev.getY() - mLastY);
			// The offset is clamped to the range 0 to the advert height; with a 500 px advert, a
			// value of 540 becomes 500.
			mMoveLen = Math.max(0, Math.min(max, mMoveLen));
			mLastY = ev.getY();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				int height = getChildAt(0).getMeasuredHeight();
				int target;
				if (mAdvertShown) {
					// With a 600 px advert, closing from the advert needs a release below 400,
					// while opening from the content needs more than 200. A drag of a third of the
					// height is enough to switch pages either way.
					target = mMoveLen < height * 2 / 3 ? 0 : height;
				} else {
					target = mMoveLen > height / 3 ? height : 0;
				}
				animateTo(target);
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void animateTo(final int target) {
		// The flag is set before the animator starts. onLayout skips its height snap while the
		// animator is running, so the animated offset is not overridden.
		mAdvertShown = target > 0;
		mAnimator = ValueAnimator.ofInt(mMoveLen, target);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animation frame writes the offset and requests a layout, which runs the
				// same positioning as a drag.
				mMoveLen = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}
}
