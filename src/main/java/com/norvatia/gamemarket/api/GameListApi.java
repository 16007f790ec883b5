/*
 * Contract for loading the full game list one page at a time.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.PageRequest;

public interface GameListApi {

    void loadAllGameList(PageRequest request);

}
