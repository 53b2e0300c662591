/*
 * Makes a ListView measure to the combined height of all its items so it can sit inside a
 * scrolling parent. The shared height spec is package-visible so other full-height views can reuse
 * it.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView:按全部条目的高度测量,自身不滚动。
 * MyListView 和全高的 GridView(CustomGridView 等)共用这里的高度规格。
 */
public class CustomListView extends ListView {

	/** AT_MOST 加一个足够大的高度,让列表按内容展开到全高 */
	static final int FULL_HEIGHT_SPEC = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
			MeasureSpec.AT_MOST);

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored. The shift by two keeps the size inside the 30 bits
		// that MeasureSpec leaves beside the mode bits.
		super.onMeasure(widthMeasureSpec, FULL_HEIGHT_SPEC);
	}
}
