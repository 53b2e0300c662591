/*
 * Adds nothing to CustomListView; all measuring and scrolling behavior is inherited from it.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 ListView,用在 ScrollView 里,与 CustomListView 相同。
 */
public class MyListView extends CustomListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
