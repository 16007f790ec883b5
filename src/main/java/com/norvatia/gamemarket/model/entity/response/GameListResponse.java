/*
 * Base response whose result holds a list of GameInfo; callers must handle null before iterating.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GameInfo;

import java.util.List;

public class GameListResponse extends BaseResponse {

    private List<GameInfo> result;

    public List<GameInfo> getResult() {
        return result;
    }

    public void setResult(List<GameInfo> result) {
        this.result = result;
    }

}
