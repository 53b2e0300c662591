/*
 * Base screen that locks each subclass to portrait, adds itself to the application's activity list
 * in onCreate and removes itself in onDestroy, and stores its class name as the current screen on
 * every resume.
 */
package com.dorvalix.cloudcentral.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.callback.UICallBack;

/**
 * 页面基类
 * 
 */
public class BaseActivity extends Activity implements UICallBack{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		//添加至数组中
		
		CCApplication.ccApplication.addActivity(this);
	}
	
	/**
	 * Empty network-result hook; subclasses override it to receive their replies.
	 */
	@Override
	public void netBack(Object ob) {

	}

	@Override
	protected void onResume() {
		CCApplication.currentActivity = this.getClass().getName();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		//将当前页面删除
		CCApplication.ccApplication.deleteActivity(this);
		super.onDestroy();
	}
}
