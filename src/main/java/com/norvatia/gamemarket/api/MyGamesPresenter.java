/*
 * Sends the favourites, collect, uncollect and download-history requests through sendRequest, and
 * passes each reply to one of four optional views set through the setters. If a view is null, its
 * results are dropped. Each callback casts the reply to the response class given as the last
 * argument of sendRequest. The mixing helpers build a list of GetMyFavGames entries, each holding
 * either one game or one article. The counting and marking helpers read that list back, so they
 * rely on an article entry having a non-null getOmnibusGame.
 */
package com.norvatia.gamemarket.api;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.model.entity.request.AddDownloadHistoryRequest;
import com.norvatia.gamemarket.model.entity.request.DeleteDownloadHistoryRequest;
import com.norvatia.gamemarket.model.entity.request.GameCollectionRequest;
import com.norvatia.gamemarket.model.entity.request.GetAllDownloadHisRequest;
import com.norvatia.gamemarket.model.entity.request.HistoryGamePageRequest;
import com.norvatia.gamemarket.model.entity.request.PageRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ErrorToastCallback;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 收藏接口
 */

public class MyGamesPresenter extends BasePresenter {

    /**
     * Supplies the request for loadMyFavGames and receives its result. loadMyFavGames sends
     * nothing while this is null.
     */
    private MyFavGamesView collectGameView;
    /**
     * Receives collect and uncollect results, keyed by the list position the caller passed in.
     */
    private CollectAdapterView collectAdapterView;
    /**
     * Receives the results of requestNewDownloadGameHistory and delDownloadHis.
     */
    private HistoryView historyView;

    /**
     * Receives the results of requestDownloadGameHistory only, although it takes the same response
     * type as HistoryView.
     */
    private InstalledGameView installedGameView;

    public void setInstalledGameView(InstalledGameView view) {
        this.installedGameView = view;
    }

    public interface InstalledGameView {
        void requestDownloadGameHistorySuccess(GetMyFavGamesResponse response);

        void onFailure();
    }

    public void setHistoryView(HistoryView view) {
        this.historyView = view;
    }

    public interface HistoryView {
        void requestDownloadGameHistorySuccess(GetMyFavGamesResponse response);

        void onHistoryFailure();

        void onDownloadHistoryDeleted(CommonResponse response, String appPackage);
    }

    /**
     * On a success reply, the stored download start and end time preferences are reset. On a
     * failed reply, the server message is shown as a toast. Nothing happens if context is null
     * when the reply arrives.
     */
    public void addDownloadHistory(AddDownloadHistoryRequest addDownloadHistoryRequest) {
        sendRequest(ServiceEndPointMethod.AddDownloadHis, addDownloadHistoryRequest, new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (context == null) {
                    return;
                } else if (baseResponse.isSuccess()) {
                    PreferenceUtils.putString(context, "game_download_start_time", "");
                    PreferenceUtils.putString(context, "game_download_end_time", "");
                } else {
                    ToastUtils.getInstance().showShort(baseResponse.getMessage());
                }
            }
        }, CommonResponse.class);
    }

    /**
     * The request is final so the callback can pass its app package to the view, which tells the
     * view which entry was deleted. Replies that are not a CommonResponse are ignored.
     */
    public void delDownloadHis(final DeleteDownloadHistoryRequest request) {
        sendRequest(ServiceEndPointMethod.DelDownloadHis, request, new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (baseResponse instanceof CommonResponse) {
                    if (historyView == null) {
                        return;
                    } else if (baseResponse.isSuccess()) {
                        historyView.onDownloadHistoryDeleted((CommonResponse) baseResponse, request.getAppPkg());
                    } else {
                        ToastUtils.getInstance().showShort(baseResponse.getMessage());
                    }
                }
            }
        }, CommonResponse.class);
    }

    /**
     * On failure, the inherited error handling runs first and then installedGameView is told. On
     * success, the response is passed on without checking isSuccess.
     */
    public void requestDownloadGameHistory(GetAllDownloadHisRequest request) {
        sendRequest(ServiceEndPointMethod.GetAllDownload3DGames, request, new ErrorToastCallback() {
            @Override
            public void requestFailure(Throwable e) {
                super.requestFailure(e);
                if (installedGameView != null) {
                    installedGameView.onFailure();
                }
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                //成功获取用户已下载3D游戏列表回调
                GetMyFavGamesResponse response = (GetMyFavGamesResponse) baseResponse;

                if (installedGameView == null) {
                    return;
                } else {
                    installedGameView.requestDownloadGameHistorySuccess(response);
                }
            }
        }, GetMyFavGamesResponse.class);
    }

    /**
     * Follows the same flow as requestDownloadGameHistory, but uses a different endpoint and
     * reports to historyView.
     */
    public void requestNewDownloadGameHistory(PageRequest request) {
        sendRequest(ServiceEndPointMethod.NewGetMyDownloadHis, request, new ErrorToastCallback() {
            @Override
            public void requestFailure(Throwable e) {
                super.requestFailure(e);
                if (historyView != null) {
                    historyView.onHistoryFailure();
                }
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                //成功获取用户已下载3D游戏列表回调
                GetMyFavGamesResponse response = (GetMyFavGamesResponse) baseResponse;

                if (historyView == null) {
                    return;
                } else {
                    historyView.requestDownloadGameHistorySuccess(response);
                }
            }
        }, GetMyFavGamesResponse.class);
    }

    public interface CollectAdapterView {
        void requestCollectGameSuccess(int position);

        void requestUnGameCollectSuccess(int position);
    }


    public void setCollectAdapterView(CollectAdapterView view) {
        this.collectAdapterView = view;
    }

    public interface MyFavGamesView {
        HistoryGamePageRequest buildRequest();

        void requestGetMyFavGamesSuccess(GetMyFavGamesResponse response);

        void onFavGamesFailure();
    }

    public void setCollectGameView(MyFavGamesView view) {
        this.collectGameView = view;
    }

    /**
     * 混排gamelist 和特讯文章
     */
    public List<GetMyFavGames> mixRecommendations(List<GetMyFavGames.Game3DBean> list, List<RecommendArticles> articlesList) {
        // Puts one article after every run of two or three games, choosing each run length at
        // random. Articles are used in list order until they run out; after that the games
        // continue alone. An empty or null game list gives an empty result, even if there are
        // articles.
        List<GetMyFavGames> mixGames = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return mixGames;
        } else {
            //2-3个game； 1个news；...
            Random random = new Random();
            // nextInt(2) returns 0 or 1, so the run length is 2 or 3.
            int count = 2 + random.nextInt(2);//0-1的随机数
            int currentGame = 0;
            int currentOmnibus = 0;
            // Holds the loop index of the game placed right after the last article. Starting at -1
            // makes the first gap equal to i.
            int lastRecommendIdex = -1;
            for (int i = 0; i < list.size(); i++) {
                GetMyFavGames getMyFavGames = new GetMyFavGames();
                JLog.i("fzx", "产生随机数：" + count);
                // The gap, i minus lastRecommendIdex minus 1, is the number of games since that
                // index; it grows by one per step, so it first hits count exactly. With count 2
                // both times and six games, the order is g0 g1 A0 g2 g3 g4 A1 g5, so later runs
                // hold one more game than count.
                if (articlesList != null && articlesList.size() > 0 && currentOmnibus < articlesList.size() &&
                        currentGame - lastRecommendIdex - 1 > 0 &&
                        (currentGame - lastRecommendIdex - 1) % count == 0) {
                    getMyFavGames.setOmnibusGame(articlesList.get(currentOmnibus));
                    currentOmnibus++;
                    count = 2 + random.nextInt(2);
                    mixGames.add(getMyFavGames);
                    // The game at this index still goes in as its own entry, after the article,
                    // and the outer add at the end of the loop appends it.
                    getMyFavGames = new GetMyFavGames();
                    getMyFavGames.setGame3D(list.get(i));
                    currentGame++;
                    lastRecommendIdex = i;

                } else {
                    getMyFavGames.setGame3D(list.get(i));
                    currentGame++;
                }
                mixGames.add(getMyFavGames);
            }
        }
        return mixGames;
    }

    /**
     * 将Oumibus文章插入List中
     */
    public List<GetMyFavGames> fillRecommendations(List<GetMyFavGames.Game3DBean> list) {
        // Unlike mixRecommendations, this takes its articles from the queue shared through
        // GameApplication.instance. Each inserted article is removed from that queue, so later
        // calls continue where this one stopped. If the queue is empty at the start, every game
        // goes in with no articles.
        List<GetMyFavGames> mixGames = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return mixGames;
        } else {
            //2-3个game； 1个news；...
            Random random = new Random();
            int count = 2 + random.nextInt(2);//0-1的随机数
            int currentGame = 0;
            RecommendArticles firstRecommendArticle = GameApplication.instance.getFirstRecommendArticle();
            for (int i = 0; i < list.size(); i++) {
                GetMyFavGames getMyFavGames = new GetMyFavGames();
                if (firstRecommendArticle != null) {
                    JLog.i("fzx", "产生随机数：" + count);
                    // currentGame counts the games since the last article. With count 2 both
                    // times, the result is g0 g1 A g2 g3 A g4, because the game placed after an
                    // article starts the next run at 1.
                    if (currentGame == count) {
                        // The queue is read again at the point of insertion, so an article added
                        // or removed elsewhere since the loop started is taken into account.
                        firstRecommendArticle = GameApplication.instance.getFirstRecommendArticle();
                        // Once the queue is empty, the local variable becomes null, so the outer
                        // check sends every remaining game down the plain branch.
                        if (firstRecommendArticle == null) {
                            getMyFavGames.setGame3D(list.get(i));
                        } else {
                            getMyFavGames.setOmnibusGame(firstRecommendArticle);
                            GameApplication.instance.removeFirstRecommendArticle();
                            count = 2 + random.nextInt(2);
                            mixGames.add(getMyFavGames);
                            getMyFavGames = new GetMyFavGames();
                            getMyFavGames.setGame3D(list.get(i));
                            currentGame = 1;
                        }
                    } else {
                        getMyFavGames.setGame3D(list.get(i));
                        currentGame++;
                    }
                    mixGames.add(getMyFavGames);
                } else {
                    getMyFavGames.setGame3D(list.get(i));
                    mixGames.add(getMyFavGames);
                }
            }
        }
        return mixGames;
    }

    /**
     * 统计最后一个Omnibus之后的游戏个数
     */
    public int countTrailingGames(List<GetMyFavGames> gamesList) {

        // Counts the entries after the last article entry, resetting to zero at each article. For
        // example, [g, A, g, g] gives 2, and null or an empty list gives 0.
        int count = 0;
        if (gamesList != null) {
            for (int i = 0; i < gamesList.size(); i++) {
                if (gamesList.get(i).getOmnibusGame() != null) {
                    count = 0;
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 统计Omnibus位置个数
     */
    public int countOmnibusGames(List<GetMyFavGames> gamesList) {
        // Counts the entries that carry an article. A null list gives 0.
        int count = 0;
        if (gamesList != null) {
            for (int i = 0; i < gamesList.size(); i++) {
                if (gamesList.get(i).getOmnibusGame() != null) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Flags every game with isNew equal to 1 by setting needUpdate to true in place, and returns
     * how many were flagged. Flags already set on other games are not cleared.
     */
    public int markNewGames(List<GetMyFavGames> gamesList) {
        int newGamesCount = 0;
        if (gamesList == null || gamesList.size() == 0) {
            return newGamesCount;
        }

        for (int i = 0; i < gamesList.size(); i++) {
            GetMyFavGames.Game3DBean game3D = gamesList.get(i).getGame3D();
            if (game3D != null && game3D.getIsNew() == 1) {
                newGamesCount++;
                game3D.setNeedUpdate(true);
            }
        }
        return newGamesCount;
    }

    /**
     * 获取用户最爱游戏
     */
    public void loadMyFavGames() {

        // The request is built by the view, so without a view there is nothing to send.
        if (collectGameView == null) {
            return;
        }

        sendRequest(ServiceEndPointMethod.GetMyFavGames, collectGameView.buildRequest(), new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                //成功获取用户我的收藏3D游戏列表回调
                GetMyFavGamesResponse response = (GetMyFavGamesResponse) baseResponse;
                // Checked again because the view can be replaced or cleared while the request is
                // in flight.
                if (collectGameView != null) {
                    collectGameView.requestGetMyFavGamesSuccess(response);
                }
            }

            @Override
            public void requestFailure(Throwable e) {
                super.requestFailure(e);
                if (collectGameView != null) {
                    collectGameView.onFavGamesFailure();
                }
            }
        }, GetMyFavGamesResponse.class);
    }

    /**
     * 游戏收藏
     */
    public void collectGame(GameCollectionRequest request, final int position) {
        // The position is passed through unchanged so the adapter can update that row. A failed
        // reply shows the server message instead.
        sendRequest(ServiceEndPointMethod.CollectGame, request, new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (collectAdapterView == null) {
                    return;
                } else if (baseResponse.isSuccess()) {
                    //收藏成功
                    collectAdapterView.requestCollectGameSuccess(position);
                } else {
                    ToastUtils.getInstance().showShort(baseResponse.getMessage());
                }
            }
        }, CommonResponse.class);
    }

    /**
     * 取消游戏收藏
     */
    public void unCollectGame(GameCollectionRequest request, final int position) {
        // Mirrors collectGame on the uncollect endpoint and reports through
        // requestUnGameCollectSuccess.
        sendRequest(ServiceEndPointMethod.UnCollectGame, request, new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (collectAdapterView == null) {
                    return;
                } else if (baseResponse.isSuccess()) {
                    //取消收藏
                    collectAdapterView.requestUnGameCollectSuccess(position);
                } else {
                    ToastUtils.getInstance().showShort(baseResponse.getMessage());
                }
            }
        }, CommonResponse.class);

    }

}
