/*
 * Declares three game request calls, for ads, starting a game and reporting an open record, each
 * taking a request and returning nothing.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.AddReportRequest;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;

public interface GameRequestApi {

    void gameGetAppAds(BaseRequest baseRequest);//请求游戏广告列表

    void startZPlayGame(BaseRequest baseRequest);//请求游戏

    void addOpenHis(AddReportRequest baseRequest);//上报游戏打开记录

}
