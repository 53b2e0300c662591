package com.dorvalix.cloudcentral.bean;

/**
 * 
 * @Description: 已兑换商品详情
 */
public class ExchangedDetailRoadResponse extends BaseResponse{
}
