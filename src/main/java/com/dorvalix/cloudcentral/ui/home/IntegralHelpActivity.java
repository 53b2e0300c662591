/*
 * Shows the static points-help page under the integral_help title, with a back area that finishes
 * the activity.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;

public class IntegralHelpActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_help);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.integral_help);
		ll_back = (LinearLayout) findViewById(R.id.title_back_layout);
		ll_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				IntegralHelpActivity.this.finish();
			}
			
		});
	}
}
