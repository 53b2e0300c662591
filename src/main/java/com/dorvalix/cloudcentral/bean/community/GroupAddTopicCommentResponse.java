package com.dorvalix.cloudcentral.bean.community;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 话题评论接口
 */
public class GroupAddTopicCommentResponse extends BaseResponse {
}
