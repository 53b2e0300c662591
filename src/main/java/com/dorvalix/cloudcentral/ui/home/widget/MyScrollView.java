/*
 * Adds no behaviour to ScrollView; the only constructor is the one XML inflation uses.
 */
package com.dorvalix.cloudcentral.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面外层的 ScrollView。
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
