package com.dorvalix.cloudcentral.bean;

/**
 * 删除购物车商品接口
 *
 */
public class StoreCartDeleteResponse extends BaseResponse {
	
}
