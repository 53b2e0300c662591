/*
 * Clips an ImageView's drawing to the largest circle centered in the view, leaving zero-sized
 * views unclipped.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像:图片按控件内最大的内切圆裁剪。ui.home.widget 和 ui.group.widget 下的
 * 同名控件都继承它。
 */
public class CircleImgView extends ImageView {
	private final Path mClipPath = new Path();

	public CircleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		// For example, a 100×60 view gets a circle of radius 30 centered at (50, 30).
		mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring the saved canvas state keeps the clip from affecting anything drawn afterward.
		canvas.restoreToCount(save);
	}
}
