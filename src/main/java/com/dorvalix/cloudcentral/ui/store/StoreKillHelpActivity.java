/*
 * Shows a static help screen: a fixed layout whose title is set in code, plus a back area that
 * closes the screen. Nothing is loaded or read from the intent.
 */
package com.dorvalix.cloudcentral.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;

/**
 * 抢购说明页面，静态文字，返回键关闭。
 */
public class StoreKillHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storekill_help_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("抢购说明");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
