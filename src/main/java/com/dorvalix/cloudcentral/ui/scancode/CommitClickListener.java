/*
 * Starts ComplaintActivity from the given activity on each click without finishing it, so the
 * current screen stays underneath and every tap starts the complaint page again.
 */
package com.dorvalix.cloudcentral.ui.scancode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvalix.cloudcentral.ui.home.ComplaintActivity;

/**
 * 扫码结果页的“投诉”按钮：打开投诉入口页面。
 */
public class CommitClickListener implements View.OnClickListener {

	private Activity activity;

	public CommitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ComplaintActivity.class);
		activity.startActivity(intent);
	}
}
