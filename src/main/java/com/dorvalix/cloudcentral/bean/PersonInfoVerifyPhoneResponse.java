package com.dorvalix.cloudcentral.bean;

/**
 * "个人信息界面效验手机号码接口
 * 
 */
public class PersonInfoVerifyPhoneResponse extends BaseResponse {

}
