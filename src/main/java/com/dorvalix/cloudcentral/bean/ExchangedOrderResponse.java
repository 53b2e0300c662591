package com.dorvalix.cloudcentral.bean;

/**
 * 
 * @Description: 我的兑换_已兑换
 */
public class ExchangedOrderResponse extends BaseResponse{
}
