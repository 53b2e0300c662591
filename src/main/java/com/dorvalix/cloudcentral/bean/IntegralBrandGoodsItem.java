package com.dorvalix.cloudcentral.bean;

/**
 * 积分营销品牌商品
 * Only the element type of IntegralBrandGoodsResponse.doc; no caller reads any field of it.
 */
public class IntegralBrandGoodsItem {
}
