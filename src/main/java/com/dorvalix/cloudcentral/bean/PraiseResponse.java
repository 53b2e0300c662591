package com.dorvalix.cloudcentral.bean;

/**
 * 查看物流界面点赞接口
 * 
 */
public class PraiseResponse extends BaseResponse {
	
}
