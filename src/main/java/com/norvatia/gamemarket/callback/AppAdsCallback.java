/*
 * Receives the response to an app-ads fetch and the response to adding an open record, plus one
 * failure notice that carries no arguments.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;

public interface AppAdsCallback {


    void onAppAdsFailed();

    /**
     * 获取广告数据回调
     */
    void gameGetAppAds(GetAppAdsResponse response);


    /**
     * 添加打开记录回调
     */
    void addOpenHis(CommonResponse response);
}
