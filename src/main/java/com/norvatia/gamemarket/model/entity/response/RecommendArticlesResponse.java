/*
 * Base response carrying a list of RecommendArticles as result, returned exactly as set, including
 * null.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.RecommendArticles;

import java.util.List;

public class RecommendArticlesResponse extends BaseResponse {

    private List<RecommendArticles> result;

    public List<RecommendArticles> getResult() {
        return result;
    }

    public void setResult(List<RecommendArticles> result) {
        this.result = result;
    }

}
