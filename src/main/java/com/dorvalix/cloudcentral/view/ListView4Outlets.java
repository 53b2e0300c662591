/*
 * A ListView subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 门店/商业计划列表,普通 ListView。
 */
public class ListView4Outlets extends ListView {

	public ListView4Outlets(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
