package com.norvatia.gamemarket.model.entity.response;

/**
 * Answer whose payload nobody reads; only the result code and message count.
 */
public class CommonResponse extends BaseResponse {
}
