/*
 * Makes a GridView report its full content height by replacing the incoming height spec with
 * CustomListView.FULL_HEIGHT_SPEC.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全高、不滚动的 GridView,用在列表条目和 ScrollView 里。
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, CustomListView.FULL_HEIGHT_SPEC);
	}
}
