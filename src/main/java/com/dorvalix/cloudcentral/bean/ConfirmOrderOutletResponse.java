package com.dorvalix.cloudcentral.bean;

/**
 * 积分商品提交订单
 * Declares no fields of its own. Everything it carries comes from BaseResponse.
 */
public class ConfirmOrderOutletResponse extends BaseResponse {
}
