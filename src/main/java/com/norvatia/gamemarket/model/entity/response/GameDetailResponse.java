/*
 * Base response whose result is a single GameDetail object, null until assigned.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GameDetail;

public class GameDetailResponse  extends BaseResponse {

    private GameDetail result;

    public GameDetail getResult() {
        return result;
    }

    public void setResult(GameDetail result) {
        this.result = result;
    }

}
