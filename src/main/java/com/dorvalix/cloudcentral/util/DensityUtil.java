/*
 * Converts dp values to pixels using the display density, and reads the screen width and height in
 * pixels from the same display metrics.
 */
package com.dorvalix.cloudcentral.util;

import android.content.Context;

/**
 * 屏幕密度与尺寸
 */
public class DensityUtil {

	/** dp 转 px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getXScreenpx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getYScreenpx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
