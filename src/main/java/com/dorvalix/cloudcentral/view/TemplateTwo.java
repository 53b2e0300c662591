/*
 * Inflates the template_two layout into this LinearLayout; callers look up the title and both
 * images and fill them.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;

/**
 * 模板:一个标题,左右两张图片(template_two_title/_left/_right),由调用方填充。
 */
public class TemplateTwo extends LinearLayout {

	public TemplateTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root makes the layout's views direct children of this LinearLayout.
		inflater.inflate(R.layout.template_two, this);
	}
}
