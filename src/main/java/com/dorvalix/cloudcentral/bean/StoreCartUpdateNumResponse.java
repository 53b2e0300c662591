package com.dorvalix.cloudcentral.bean;

/**
 * 购物车更新商品数量
 *
 */
public class StoreCartUpdateNumResponse extends BaseResponse {
	
}
