package com.dorvalix.cloudcentral.bean;

/**
 * 写评价界面提交评价接口
 * 
 */
public class WriteEvaluationResponse extends BaseResponse {
	
}
