/*
 * Base response extended with a single CommentHead as its result, null until assigned.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.CommentHead;

public class CommentInfoResponse extends BaseResponse {

    private CommentHead result;

    public CommentHead getResult() {
        return result;
    }

    public void setResult(CommentHead result) {
        this.result = result;
    }

}
