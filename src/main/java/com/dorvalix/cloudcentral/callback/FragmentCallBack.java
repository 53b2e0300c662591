/*
 * Takes no arguments; the host Activity carries out the switch itself.
 */
package com.dorvalix.cloudcentral.callback;

/**
 * 兴趣圈子动态页请求宿主Activity切换到广场页
 */
public interface FragmentCallBack {

	void switchFragment();
}
