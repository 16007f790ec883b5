/*
 * Base response whose result is one NewGameDetail; the getter returns the stored reference as is.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.NewGameDetail;

public class NewGameDetailResponse extends BaseResponse {

    private NewGameDetail result;

    public NewGameDetail getResult() {
        return result;
    }

    public void setResult(NewGameDetail result) {
        this.result = result;
    }

}
