/*
 * Answer with a String payload; unlike its siblings it has a setter, so one can be filled in
 * locally.
 */
package com.norvatia.gamemarket.model.entity.response;

public class LaunchPageResponse extends BaseResponse {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
