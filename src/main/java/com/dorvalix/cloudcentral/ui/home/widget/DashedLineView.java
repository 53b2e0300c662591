/*
 * Draws one 2-pixel, #cccccc line through the middle of the view. The setters only store state,
 * swap the path effect and invalidate; onDraw rebuilds the path from the current width and height
 * each time, so the line follows any size change.
 */
package com.dorvalix.cloudcentral.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分隔线。orientation 0 为横线(沿控件中线),1 为竖线;type 0 为灰色虚线,其他值为灰色实线。
 */
public class DashedLineView extends View {
	/**
	 * Paint and Path are allocated once and reused so onDraw creates no objects.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mOrientation = 0;
	private int mType = 0;

	public DashedLineView(Context context) {
		super(context);
		init();
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#cccccc"));
		mPaint.setStrokeWidth(2);
		// Called from init so the default type 0 draws dashed from the start.
		applyType();
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public void setType(int type) {
		mType = type;
		// The path effect is swapped before invalidate so the next draw already uses it.
		applyType();
		invalidate();
	}

	private void applyType() {
		if (mType == 0) {
			// Repeats 8 pixels drawn, then 5 pixels skipped, starting at phase 0.
			mPaint.setPathEffect(new DashPathEffect(new float[] { 8, 5 }, 0));
		} else {
			mPaint.setPathEffect(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset each draw so segments from an earlier size do not pile up.
		mPath.reset();
		if (mOrientation == 0) {
			// Float division keeps odd sizes centred; a height of 5 puts the line at y = 2.5.
			float y = getHeight() / 2f;
			mPath.moveTo(0, y);
			mPath.lineTo(getWidth(), y);
		} else {
			float x = getWidth() / 2f;
			mPath.moveTo(x, 0);
			mPath.lineTo(x, getHeight());
		}
		canvas.drawPath(mPath, mPaint);
	}
}
