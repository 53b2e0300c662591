/*
 * An ImageView subclass that only forwards the XML inflation constructor to ImageView.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 数据加载失败或尚未加载时显示的默认图片。
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
