package com.dorvalix.cloudcentral.bean;

/**
 * 
 * @Description: 意见反馈返回
 */
public class FeadbackResponse extends BaseResponse {
}
