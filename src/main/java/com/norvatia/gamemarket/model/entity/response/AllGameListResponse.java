/*
 * Adds to the base response a result holding a list of GameSimple entries; it stays null until
 * set.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GameSimple;

import java.util.List;

public class AllGameListResponse extends BaseResponse {
    private List<GameSimple> result;

    public List<GameSimple> getResult() {
        return result;
    }

    public void setResult(List<GameSimple> result) {
        this.result = result;
    }

}
