/*
 * Base response carrying a list of CollectGame as result; unlike GetAllDownloadHisRequest, the
 * getter gives back null rather than an empty list.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.CollectGame;

import java.util.List;

public class MyCollectionListResponse extends BaseResponse {
    
    private List<CollectGame> result;
    
    public List<CollectGame> getResult() {
        return result;
    }
    
    public void setResult(List<CollectGame> result) {
        this.result = result;
    }
}
