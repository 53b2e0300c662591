/*
 * A single entry point for every reply, so implementers test the object's runtime type to tell
 * replies apart.
 */
package com.dorvalix.cloudcentral.callback;

/**
 * 网络请求结果回调：ConnectService 在主线程把解析好的响应对象交给 netBack，
 * 请求失败（网络错误、非200、解析失败）时传 null
 */
public interface UICallBack {

	void netBack(Object ob);
}
