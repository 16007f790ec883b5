/*
 * Receives the outcome of loading the full game list, either the response or a failure with no
 * details.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.AllGameListResponse;

public interface AllGameListCallback {

    void onLoadAllGame(AllGameListResponse response);

    void onLoadAllGameFailed();
}
