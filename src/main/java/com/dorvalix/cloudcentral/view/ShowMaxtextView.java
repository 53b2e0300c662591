/*
 * An EditText whose getMaxEms falls back to the limit of the first LengthFilter when no positive
 * maxEms is set. If there is neither, it returns the framework's value unchanged.
 */
package com.dorvalix.cloudcentral.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 意见反馈的输入框和字数提示。getMaxEms 返回可输入的字数上限:布局里的 maxEms,
 * 没有设置时取 maxLength。
 */
public class ShowMaxtextView extends EditText {

	public ShowMaxtextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getMaxEms() {
		int maxEms = super.getMaxEms();
		// A positive maxEms from the layout wins. For example, with no maxEms and maxLength 200,
		// the loop below returns 200.
		if (maxEms > 0) {
			return maxEms;
		}
		InputFilter[] filters = getFilters();
		if (filters != null) {
			for (InputFilter filter : filters) {
				if (filter instanceof InputFilter.LengthFilter) {
					return ((InputFilter.LengthFilter) filter).getMax();
				}
			}
		}
		return maxEms;
	}
}
