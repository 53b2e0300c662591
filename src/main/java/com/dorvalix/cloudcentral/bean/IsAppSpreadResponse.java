package com.dorvalix.cloudcentral.bean;

/**
 * 账号是否已经完成APP推广
 * 
 */
public class IsAppSpreadResponse extends BaseResponse {
	
}
