package com.dorvalix.cloudcentral.bean.community;

import com.dorvalix.cloudcentral.bean.BaseResponse;

/**
 * 话题举报接口
 */
public class ReportResponse extends BaseResponse {
}
