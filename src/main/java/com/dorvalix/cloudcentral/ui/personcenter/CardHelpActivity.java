/*
 * Shows a static help layout, titles the shared title bar and closes when the title bar's back
 * area is tapped.
 */
package com.dorvalix.cloudcentral.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;

/**
 * 会员卡使用说明，静态文字，返回键关闭。
 */
public class CardHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, which would otherwise return null.
		setContentView(R.layout.card_help_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("会员卡使用说明");
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
