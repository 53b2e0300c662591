/*
 * One-method listener that ConnectService's complaint upload calls after UICallBack.netBack.
 */
package com.dorvalix.cloudcentral.callback;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 投诉消息上传结果监听
 * resultCode: 100 上传成功，101 服务器返回失败，102 网络或解析失败；
 * response 总是一个 ComplaintCallBack
 */
public interface ComplaintListener {

	void handleEvent(int resultCode, BaseResponse response);
}
