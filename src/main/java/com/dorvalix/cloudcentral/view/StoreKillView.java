/*
 * Inflates the storekill_item layout as children of this LinearLayout; all content is filled in by
 * callers.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorvalix.cloudcentral.R;

/**
 * 商城首页横向栏里的秒杀卡片:storekill_item 布局放在一个 LinearLayout 里,
 * 调用方自己 findViewById 其中的控件填数据。
 */
public class StoreKillView extends LinearLayout {

	public StoreKillView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly instead of returning a
		// separate tree.
		inflater.inflate(R.layout.storekill_item, this);
	}
}
