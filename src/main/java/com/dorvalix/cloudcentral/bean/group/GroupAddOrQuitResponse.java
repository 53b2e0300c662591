package com.dorvalix.cloudcentral.bean.group;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 加入/退出圈子接口
 */
public class GroupAddOrQuitResponse extends BaseResponse {
}
