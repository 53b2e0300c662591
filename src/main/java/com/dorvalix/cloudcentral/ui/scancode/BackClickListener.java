/*
 * Holds the activity it was created with and finishes it on any click, so one instance can serve
 * several views of that screen.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏“取消”按钮：关闭所在页面。
 */
public class BackClickListener implements View.OnClickListener {

	private Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
