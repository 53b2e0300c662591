/*
 * Draws the overlay in onDraw on top of whatever the base ImageView renders, sizing every shape
 * from the current view bounds so it fits any layout size.
 */
package com.dorvalix.cloudcentral.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 分享到圈子时盖在圈子图标上的"已选中"圆形遮罩:半透明圆上画一个白色对勾。
 * 只通过 setVisibility 显示或隐藏。
 */
public class ShareCircleImgView extends ImageView {
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTick = new Path();

	public ShareCircleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setColor(Color.parseColor("#80000000"));
		mTickPaint.setColor(Color.WHITE);
		mTickPaint.setStyle(Paint.Style.STROKE);
		mTickPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 120x80 view gives cx=60, cy=40, r=40. A view not yet
		// laid out has r=0 and draws nothing extra.
		float r = Math.min(cx, cy);
		if (r <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, r, mCirclePaint);
		// Stroke and tick points are recomputed on each draw so they follow size changes; with
		// r=40 the stroke is about 6.7 px and the tick runs from (cx-18, cy) to (cx-4, cy+14) to
		// (cx+20, cy-12).
		mTickPaint.setStrokeWidth(r / 6f);
		mTick.reset();
		mTick.moveTo(cx - r * 0.45f, cy);
		mTick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
		mTick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
		canvas.drawPath(mTick, mTickPaint);
	}
}
