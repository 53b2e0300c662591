/*
 * Inflates the intergal_item layout into this LinearLayout; everything else about the tag is done
 * by callers through findViewById.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;

/**
 * 积分商城分类栏的一个标签:文字(intergal_tv)和下划线(intergal_line),由调用方设置。
 */
public class IntergalItem extends LinearLayout {

	public IntergalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly as children of this
		// layout.
		inflater.inflate(R.layout.intergal_item, this);
	}
}
