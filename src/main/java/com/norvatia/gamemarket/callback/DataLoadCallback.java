/*
 * Reports a data load either as a BaseResponse on success or as the Throwable that caused the
 * failure.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.BaseResponse;

public interface DataLoadCallback<T> {

    /**
     * 获取数据加载成功回调
     */
    void onLoadDataSuccess(BaseResponse response);

    /**
     * 获取数据加载失败回调
     */
    void onLoadDataFailure(Throwable t);
}
