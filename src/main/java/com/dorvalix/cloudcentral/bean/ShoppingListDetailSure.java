package com.dorvalix.cloudcentral.bean;

/**
 * 商品详情界面添加购物车接口
 * 
 */
public class ShoppingListDetailSure extends BaseResponse {
	
}
