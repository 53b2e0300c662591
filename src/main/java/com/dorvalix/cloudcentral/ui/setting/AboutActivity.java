/*
 * Fills the shared title bar and a version line from GeneralUtils.getVersionName, and closes when
 * the title bar's back area is tapped.
 */
package com.dorvalix.cloudcentral.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.util.GeneralUtils;

/**
 * 关于我们：应用名称、版本号和简介。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, which would otherwise return null.
		setContentView(R.layout.about_activity);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("关于我们");
		TextView version = (TextView) findViewById(R.id.about_version);
		version.setText("版本号：V" + GeneralUtils.getVersionName(this));
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
