/*
 * Adds nothing to CustomGridView; only its XML inflation constructor is forwarded.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表条目里的全高 GridView,与 CustomGridView 相同。
 */
public class NoScrollGridView extends CustomGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
