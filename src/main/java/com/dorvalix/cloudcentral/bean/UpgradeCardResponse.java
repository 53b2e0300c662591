package com.dorvalix.cloudcentral.bean;

/**
 * 我的会员卡升级接口
 * 
 */
public class UpgradeCardResponse extends BaseResponse {
	
}
