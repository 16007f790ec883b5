/*
 * Base response whose result is a list of SearchGame; getResult returns null when nothing was set.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.SearchGame;

import java.util.List;

public class SearchGameResponse extends BaseResponse {

    private List<SearchGame> result;

    public List<SearchGame> getResult() {
        return result;
    }

    public void setResult(List<SearchGame> result) {
        this.result = result;
    }

}
