/*
 * Adds nothing to com.dorvalix.cloudcentral.view.CircleImgView beyond exposing only its
 * XML-inflation constructor.
 */
package com.dorvalix.cloudcentral.ui.group.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像(登录页头像、圈子图标),即 view.CircleImgView。
 */
public class CircleImgView extends com.dorvalix.cloudcentral.view.CircleImgView {

	public CircleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
