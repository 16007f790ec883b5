/*
 * Retrofit interface with one call that POSTs a ConfigRequest to the game config path and returns
 * an Rx Observable of the config list.
 */
package com.norvatia.gamemarket.model.service;

import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.ConfigListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface NetService {

    @POST("game/gameConfig")
    Observable<ConfigListResponse> config3DList(@Body ConfigRequest configRequest);
}
