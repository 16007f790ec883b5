/*
 * Receives search results in two forms, each with its own response type: the games that match a
 * search, and the stored search history.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.SearchGameHistoryResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameResponse;

public interface SearchCallback {

    /**
     * 获取搜索游戏列表的回调
     */
    void onGetSearchGame(SearchGameResponse response);

    /**
     * 获取搜索历史
     */
    void onGetSearchGameHistory(SearchGameHistoryResponse response);
}
