/*
 * Adds no behaviour of its own and declares only the two-argument constructor, so it can be
 * inflated from XML but not built in code from a Context alone.
 */
package com.dorvalix.cloudcentral.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvalix.cloudcentral.view.CustomGridView;

/**
 * 全高的 GridView,与 view.CustomGridView 相同。
 */
public class MyGridView extends CustomGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
