/*
 * Base response extended with a list of GameComment as result; there is no empty-list substitute,
 * so null is returned until set.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GameComment;

import java.util.List;

public class CommentResponse extends BaseResponse {
    
    private List<GameComment> result;
    
    public List<GameComment> getResult() {
        return result;
    }
    
    public void setResult(List<GameComment> result) {
        this.result = result;
    }

}
