/*
 * Answer whose payload is a single String, read through getResult.
 */
package com.norvatia.gamemarket.model.entity.response;

public class GetHeaderImgResponse extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
