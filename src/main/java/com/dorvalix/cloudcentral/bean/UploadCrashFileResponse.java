package com.dorvalix.cloudcentral.bean;

/**
 * 上传崩溃日志接口
 * 
 */
public class UploadCrashFileResponse extends BaseResponse {
	
}
