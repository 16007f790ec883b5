/*
 * Contract for three recommendation queries: games the user may like, games of a given type, and
 * games similar to another. Each query takes its own request type.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.MayLikeGameRequest;
import com.norvatia.gamemarket.model.entity.request.QueryGameListByTypeRequest;
import com.norvatia.gamemarket.model.entity.request.SimilarGameRequest;

public interface RecommendApi {

    void getMayLikeGames(MayLikeGameRequest request);

    void queryGameListByType(QueryGameListByTypeRequest request);

    void getSimilarGames(SimilarGameRequest request);
}
