package com.dorvalix.cloudcentral.bean;

/**
 * "个人信息界面更新个人信息接口
 * 
 */
public class PersonInfoModifyResponse extends BaseResponse {

}
