/*
 * Fetches three recommendation lists (similar games, games the user may like, and games of a given
 * type) and reports each to the attached GameListCallback. Every method follows one pattern.
 * Offline, it reads GameInfo.loadCache on an IO thread, wraps the list in a new GameListResponse
 * on the main thread and returns without a request. Online, it sends the request, replaces the
 * matching cache slot with a non-empty result, then notifies the view. Similar games use slot 1;
 * the other two methods share slot 2, so each overwrites what the other cached.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.RecommendApi;
import com.norvatia.gamemarket.callback.GameListCallback;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.request.MayLikeGameRequest;
import com.norvatia.gamemarket.model.entity.request.QueryGameListByTypeRequest;
import com.norvatia.gamemarket.model.entity.request.SimilarGameRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;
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

public class GameRecommendPresenter extends BasePresenter implements RecommendApi {

    /**
     * Null until attach runs init with a view; the success paths skip the view while it is null.
     */
    private GameListCallback gameView;

    @Override
    public void init() {
        super.init();
        gameView = (GameListCallback) view;
    }

    @Override
    public void getSimilarGames(SimilarGameRequest request) {
        // Checked first so an offline device never reaches sendRequest; the return below ends the
        // method once the cache read is scheduled.
        if (!NetworkUtils.isNetworkAvailable()) {
            Observable.just(request).map(new Func1<SimilarGameRequest, List<GameInfo>>() {
                @Override
                public List<GameInfo> call(SimilarGameRequest o) {
                    // Runs on Schedulers.io(), keeping the cache read off the main thread.
                    return GameInfo.loadCache(1);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<List<GameInfo>>() {
                        @Override
                        public void call(List<GameInfo> infos) {
                            // Built locally so the view receives the same response type offline as
                            // online.
                            GameListResponse response = new GameListResponse();
                            response.initBaseResponse();
                            // The cached list is passed as read; if nothing was cached, the view
                            // still receives a response holding whatever loadCache returned.
                            response.setResult(infos);
                            if (gameView != null) {
                                gameView.onGetSimilarGameList(response);
                            }
                        }
                    }
            );

            // The cached list arrives later on the main thread; returning now skips the network
            // request.
            return;
        }
        sendRequest(ServiceEndPointMethod.SimilarGames, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final GameListResponse response = (GameListResponse) baseResponse;
                // Subscribed with no scheduler, so the cache update runs synchronously before the
                // view is notified below.
                Observable.just(response).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        List<GameInfo> gameInfoList = response.getResult();
                        // A null or empty result keeps the previous slot-1 entries, so a later
                        // offline call still has data.
                        if (gameInfoList != null && gameInfoList.size() > 0) {
                            // Clearing slot 1 before saving keeps entries from an earlier response
                            // from mixing with this one.
                            GameInfo.removeGameInfo(1);
                            for (GameInfo gameInfo: gameInfoList) {
                                GameInfo.saveCache(gameInfo, 1);
                            }
                        }
                    }
                });
                if (gameView != null) {
                    gameView.onGetSimilarGameList(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                // Prints and toasts the error through BasePresenter, then reports it through
                // onGetGameListFailed, the failure method that all three requests share.
                GameRecommendPresenter.this.requestFailure(throwable);
                gameView.onGetGameListFailed();
            }
        }, GameListResponse.class);
    }

    @Override
    public void getMayLikeGames(MayLikeGameRequest request) {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Same flow as getSimilarGames, but the view method is onGetMayLikeGameList and the
            // cache slot is 2.
            Observable.just(request).map(new Func1<MayLikeGameRequest, List<GameInfo>>() {
                @Override
                public List<GameInfo> call(MayLikeGameRequest o) {
                    // Slot 2 also holds queryGameListByType results, so offline this may return a
                    // by-type list.
                    return GameInfo.loadCache(2);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (
                            new Action1<List<GameInfo>>() {
                                @Override
                                public void call(List<GameInfo> infos) {
                                    GameListResponse response = new GameListResponse();
                                    response.initBaseResponse();
                                    response.setResult(infos);
                                    if (gameView != null) {
                                        gameView.onGetMayLikeGameList(response);
                                    }
                                }
                            }
                    );

            return;
        }
        sendRequest(ServiceEndPointMethod.MayLikeGames, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final GameListResponse response = (GameListResponse) baseResponse;
                Observable.just(response).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        List<GameInfo> gameInfoList = response.getResult();
                        if (gameInfoList != null && gameInfoList.size() > 0) {
                            // Same clear-then-save as slot 1, applied only to a non-empty result.
                            GameInfo.removeGameInfo(2);
                            for (GameInfo gameInfo: gameInfoList) {
                                GameInfo.saveCache(gameInfo, 2);
                            }
                        }
                    }
                });
                if (gameView != null) {
                    // Delivered after the synchronous cache update above.
                    gameView.onGetMayLikeGameList(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                GameRecommendPresenter.this.requestFailure(throwable);
                gameView.onGetGameListFailed();
            }
        }, GameListResponse.class);
    }

    /**
     * 根据游戏类型查询专题游戏列表
     * @param request 请求
     */
    @Override
    public void queryGameListByType(QueryGameListByTypeRequest request) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Observable.just(request).map(new Func1<QueryGameListByTypeRequest, List<GameInfo>>() {
                @Override
                public List<GameInfo> call(QueryGameListByTypeRequest o) {

                    // Reads slot 2, the slot getMayLikeGames also fills, so the request's type
                    // plays no part in the offline result.
                    return GameInfo.loadCache(2);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (
                            new Action1<List<GameInfo>>() {
                                @Override
                                public void call(List<GameInfo> infos) {
                                    GameListResponse response = new GameListResponse();
                                    response.initBaseResponse();
                                    response.setResult(infos);
                                    if (gameView != null) {
                                        // Offline results go to the same view method as online
                                        // ones, so the view cannot tell them apart by callback.
                                        gameView.queryGameListByType(response);
                                    }
                                }
                            }
                    );

            return;
        }

        // Online, the by-type endpoint's GameListResponse goes through the same cache-then-notify
        // sequence as the two methods above.
        sendRequest(ServiceEndPointMethod.QueryGameListByType, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final GameListResponse response = (GameListResponse) baseResponse;
                Observable.just(response).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        List<GameInfo> gameInfoList = response.getResult();
                        if (gameInfoList != null && gameInfoList.size() > 0) {
                            // Replaces the may-like cache too, since both methods store to slot 2.
                            GameInfo.removeGameInfo(2);
                            for (GameInfo gameInfo: gameInfoList) {
                                GameInfo.saveCache(gameInfo, 2);
                            }
                        }
                    }
                });
                if (gameView != null) {
                    gameView.queryGameListByType(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                GameRecommendPresenter.this.requestFailure(throwable);
                // Same failure callback as the other two methods, so the view does not learn which
                // list failed.
                gameView.onGetGameListFailed();
            }
        }, GameListResponse.class);
    }
}
