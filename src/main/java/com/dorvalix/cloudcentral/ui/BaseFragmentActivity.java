/*
 * FragmentActivity counterpart of BaseActivity: it forces portrait, registers with the
 * application's activity list on creation, records its class name as the current screen on resume,
 * unregisters on destroy, and leaves netBack empty for subclasses.
 */
package com.dorvalix.cloudcentral.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.callback.UICallBack;

public class BaseFragmentActivity extends FragmentActivity implements UICallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		//添加至数组中
		CCApplication.ccApplication.addActivity(this);
	}
	
	@Override
	public void netBack(Object ob) {

	}

	@Override
	protected void onResume() {
		CCApplication.currentActivity = this.getClass().getName();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//将当前页面删除
		CCApplication.ccApplication.deleteActivity(this);
		super.onDestroy();
	}
}
