/*
 * Answer whose payload is a list of GetMyFavGames entries, read through getResult.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.GetMyFavGames;

import java.util.List;

public class GetMyFavGamesResponse extends BaseResponse {

    private List<GetMyFavGames> result;

    public List<GetMyFavGames> getResult() {
        return result;
    }
}
