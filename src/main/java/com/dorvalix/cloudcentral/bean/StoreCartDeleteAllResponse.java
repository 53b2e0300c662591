package com.dorvalix.cloudcentral.bean;

/**
 * 购物车删除所有商品接口
 * 
 */
public class StoreCartDeleteAllResponse extends BaseResponse {
	
}
