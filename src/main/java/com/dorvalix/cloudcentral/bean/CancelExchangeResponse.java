package com.dorvalix.cloudcentral.bean;

/**
 * 
 * @Description: 取消兑换
 */
public class CancelExchangeResponse extends BaseResponse{
}
