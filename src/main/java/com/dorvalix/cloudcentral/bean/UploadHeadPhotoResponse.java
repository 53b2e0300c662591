package com.dorvalix.cloudcentral.bean;

/**
 * "个人信息修改上传头像
 * 
 */
public class UploadHeadPhotoResponse extends BaseResponse {

}
