/*
 * Sends the game search and search-history requests and forwards each successful response, cast to
 * the class given to sendRequest, to the SearchGameView if one is set. Both callbacks override
 * only success, so failures get only the ErrorToastCallback handling and the view hears nothing.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.SearchGameRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameHistoryResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ErrorToastCallback;

public class SearchGamePresenter extends BasePresenter {

    /**
     * Optional: while it is null, responses that arrive are dropped after the request completes.
     */
    private SearchGameView searchGameView;

    public void setSearchGameView(SearchGameView searchGameView) {
        this.searchGameView = searchGameView;
    }

    /**
     * 搜索游戏
     */
    public void getSearchGame(SearchGameRequest request) {
        // Success casts to SearchGameResponse, the class passed to sendRequest, so the cast
        // matches what the base presenter parses.
        sendRequest(ServiceEndPointMethod.Search, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (searchGameView != null) {
                            searchGameView.requestSearchGameSuccess((SearchGameResponse) response);
                        }
                    }
                }, SearchGameResponse.class);
    }

    /**
     * 获取历史搜索
     */
    public void getSearchGameHistory(BaseRequest request) {
        // History goes to the PerSearchHis endpoint with a plain BaseRequest, and the response is
        // cast to SearchGameHistoryResponse.
        sendRequest(ServiceEndPointMethod.PerSearchHis, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (searchGameView != null) {
                            searchGameView.requestSearchGameHistorySuccess((SearchGameHistoryResponse) response);
                        }
                    }
                }, SearchGameHistoryResponse.class);
    }

    /**
     * Implemented by the search screen; it has success callbacks only, one for search results and
     * one for history.
     */
    public interface SearchGameView {
        void requestSearchGameSuccess(SearchGameResponse response);//搜索游戏

        void requestSearchGameHistorySuccess(SearchGameHistoryResponse response);//历史搜索
    }
}
