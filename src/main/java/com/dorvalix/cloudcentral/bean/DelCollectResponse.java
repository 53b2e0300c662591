package com.dorvalix.cloudcentral.bean;

/**
 * Response type that adds no fields of its own to BaseResponse.
 */
public class DelCollectResponse extends BaseResponse {
}
