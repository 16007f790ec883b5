/*
 * Base response whose result is a single SearchGameHistory object rather than a list.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.SearchGameHistory;

public class SearchGameHistoryResponse extends BaseResponse {
    private SearchGameHistory result;

    public SearchGameHistory getResult() {
        return result;
    }

    public void setResult(SearchGameHistory result) {
        this.result = result;
    }
}
