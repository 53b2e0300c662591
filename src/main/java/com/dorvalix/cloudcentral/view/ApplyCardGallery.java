/*
 * A Gallery that shrinks and fades each child by its distance from the gallery's centre, and lets
 * a tap near the centre click the selected item directly. onSizeChanged stores the centre x in
 * centralOfMobil, which getChildStaticTransformation reads for each child. Both constructors
 * enable static transformations, without which that hook is not called.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class ApplyCardGallery extends Gallery {
	private int centralOfMobil;

	public ApplyCardGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public ApplyCardGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}
	
	private int getCenter() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centralOfView = child.getLeft() + (child.getWidth() / 2);
		int widthOfView = child.getWidth();
		int heightOfView = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// temp is 1 for a centred child and falls linearly to 0 once the child's centre is half
		// its width away; for example, width 200 and offset 50 give 1 - 50/100 = 0.5, so alpha
		// 0.75 and scale 0.9.
		float temp = Math.max(0f, 1 - Math.abs(centralOfMobil - centralOfView)/(widthOfView / 2f));
		
		if (temp >= 0) {
			float scale = 0.5f + temp * 0.5f;
			float scale1 = 0.8f + 0.2f * temp;

			if (temp == 0) {
				scale = (float) 0.5;
			}

			t.setAlpha(scale);
			t.getMatrix().setScale(scale1, scale1);
			// Translating by minus half the size before scaling and back after makes the scale
			// pivot on the child's centre instead of its top-left corner.
			t.getMatrix().preTranslate(-widthOfView / 2f, -heightOfView / 2f);
			t.getMatrix().postTranslate(widthOfView / 2f, heightOfView / 2f);
			}
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		
		boolean onSingleTapUp = false;
		
		View selectedView = getSelectedView();
		// A tap within half the selected view's width of the centre counts as a click on the
		// selected item; other taps go to Gallery's own handling.
		if (selectedView != null && Math.abs(e.getX() - getCenter()) <= (selectedView.getWidth() / 2)) {
			performItemClick(selectedView, getSelectedItemPosition(), getSelectedItemId());
			onSingleTapUp = true;
		} else {
			onSingleTapUp = super.onSingleTapUp(e);
		}
		return onSingleTapUp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// getWidth already holds the new width here, so the stored centre matches w.
		centralOfMobil = getCenter();   //获得中间位置Gallery的中心位置
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
