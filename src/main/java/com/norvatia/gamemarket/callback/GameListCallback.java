/*
 * Receives game lists from three queries: games by type, similar games and may-like games. It also
 * receives one failure notice that takes no arguments and does not name the query that failed.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.GameListResponse;

public interface GameListCallback {

    /**
     * 按类型查询游戏列表
     */
    void queryGameListByType(GameListResponse response);


    /**
     * 获取相似游戏列表
     */
    void onGetSimilarGameList(GameListResponse response);

    /**
     * 获取猜你喜欢游戏列表
     */
    void onGetMayLikeGameList(GameListResponse response);

    /**
     * 获取游戏列表失败回调
     */
    void onGetGameListFailed();
}
