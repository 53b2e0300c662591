/*
 * Inflates the template_one layout into this LinearLayout; sizing and the image are left to
 * callers.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;

/**
 * 模板:一张图片(template_one_img),调用方 findViewById 后设置大小和图片。
 */
public class TemplateOne extends LinearLayout {

	public TemplateOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root makes the layout's views direct children of this LinearLayout.
		inflater.inflate(R.layout.template_one, this);
	}
}
