/*
 * Retrofit interface for launch-time calls: each method POSTs a JSON body to a path relative to
 * the Retrofit base URL and returns an Rx Observable of the parsed response.
 */
package com.norvatia.gamemarket.model.service;

import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.ConfigListResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;
import com.norvatia.gamemarket.model.entity.response.LaunchPageResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LaunchPageService {

    /**
     * The same BaseRequest body type is used by the first three calls, so they differ only by path
     * and response type.
     */
    @POST("startPage")
    Observable<LaunchPageResponse> getLaunchImage(@Body BaseRequest baseRequest);

    @POST("startMarket")
    Observable<CommonResponse> startZPlayGame(@Body BaseRequest baseRequest);

    @POST("game/getAppAds")
    Observable<GetAppAdsResponse> getGuideImage(@Body BaseRequest baseRequest);

    /**
     * Declares the same path and signature as NetService.config3DList.
     */
    @POST("game/gameConfig")
    Observable<ConfigListResponse> config3DList(@Body ConfigRequest configRequest);
}
