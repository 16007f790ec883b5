/*
 * Two-branch outcome handler given to sendRequest: failure receives the error, success the parsed
 * response.
 */
package com.norvatia.gamemarket.presenter.base;

import com.norvatia.gamemarket.model.entity.response.BaseResponse;

public interface ResponseCallback {

    void requestFailure(Throwable throwable);

    void requestSuccess(BaseResponse baseResponse);
}
