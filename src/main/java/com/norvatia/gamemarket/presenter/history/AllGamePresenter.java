/*
 * Loads the full game list, online from the AllGameList endpoint and offline from the local
 * GameSimple cache. With a network, each returned game is saved to the cache before the response
 * goes to the attached AllGameListCallback. Without one, the cache is read on an IO thread and
 * wrapped in a fresh AllGameListResponse on the main thread. The view field is filled by init, so
 * attach must run before results can reach a view.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.GameListApi;
import com.norvatia.gamemarket.callback.AllGameListCallback;
import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.model.entity.request.PageRequest;
import com.norvatia.gamemarket.model.entity.response.AllGameListResponse;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.utils.NetworkUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AllGamePresenter extends BasePresenter implements GameListApi {

    private AllGameListCallback gameListView;

    @Override
    public void init() {
        super.init();
        // The default constructor already runs init while view is still null. Only attach assigns
        // a real view and repeats this cast, and a view that is not an AllGameListCallback fails
        // here with ClassCastException.
        gameListView = (AllGameListCallback) view;
    }

    @Override
    public void loadAllGameList(PageRequest request) {
        if (NetworkUtils.isNetworkAvailable()) {
            sendRequest(ServiceEndPointMethod.AllGameList, request, new ResponseCallback() {
                @Override
                public void requestSuccess(BaseResponse baseResponse) {
                    final AllGameListResponse response = (AllGameListResponse) baseResponse;
                    // With no scheduler, this subscription runs synchronously on the callback's
                    // thread, so caching finishes before the view is told. A null or empty result
                    // leaves the cache untouched.
                    Observable.just(response).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            List<GameSimple> gameList = response.getResult();
                            if (gameList != null && gameList.size() > 0) {
                                for (GameSimple gameSimple: gameList) {
                                    GameSimple.saveCache(gameSimple);
                                }
                            }
                        }
                    });
                    if (gameListView != null) {
                        gameListView.onLoadAllGame(response);
                    }
                }

                @Override
                public void requestFailure(Throwable throwable) {
                    AllGamePresenter.this.requestFailure(throwable);
                    // BasePresenter's handler prints the trace and toasts the error before the
                    // view learns of the failure.
                    gameListView.onLoadAllGameFailed();
                }
            }, AllGameListResponse.class);
        }else {
            // Offline, the request only starts the chain: loadCache runs on Schedulers.io() and
            // the list is delivered on the Android main thread.
            Observable.just(request).map(new Func1<PageRequest, List<GameSimple>>() {
                @Override
                public List<GameSimple> call(PageRequest request) {
                    return GameSimple.loadCache();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GameSimple>>() {
                @Override
                public void call(List<GameSimple> gameSimples) {
                    AllGameListResponse allGameListResponse = new AllGameListResponse();
                    allGameListResponse.initBaseResponse();
                    allGameListResponse.setResult(gameSimples);
                    if (gameListView != null) {
                        gameListView.onLoadAllGame(allGameListResponse);
                    }
                }
            });
        }

    }
}
