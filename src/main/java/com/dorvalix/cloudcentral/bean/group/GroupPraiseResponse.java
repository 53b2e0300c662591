package com.dorvalix.cloudcentral.bean.group;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 话题点赞接口
 */
public class GroupPraiseResponse extends BaseResponse {
}
