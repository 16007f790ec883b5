/*
 * Loads recommended article lists from the GetOmnibusGames endpoint. requestOmnibusGames pages by
 * the view's getPageIndex() and hands the result list or the failure to the view.
 * cacheRecommendArticles fetches the default page and stores it on GameApplication without
 * touching any view.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.RecommendArticlesResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ErrorToastCallback;

import java.util.List;

public class RecommendArticlesPresenter extends BasePresenter {

    private RecommendArticlesView articlesView;

    /**
     * Sets the view that requestOmnibusGames reads and notifies; that method and its callbacks do
     * not check it for null, so it must be set first.
     */
    public void setiReCommentView(RecommendArticlesView iReCommentView) {
        this.articlesView = iReCommentView;
    }

    /**
     * 请求综合游戏列表
     */
    public void requestOmnibusGames() {
        sendRequest(ServiceEndPointMethod.GetOmnibusGames, RequestLogic.getPageRequest(articlesView.getPageIndex()), new
                ErrorToastCallback() {
                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        articlesView.onRecommendFailure();
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        RecommendArticlesResponse getOmnibusGamesReq = (RecommendArticlesResponse) response;
                        List<RecommendArticles> recommendArticlesList = getOmnibusGamesReq.getResult();
                        articlesView.requestGetOmnibusGamesSuccess(recommendArticlesList);
                    }
                }, RecommendArticlesResponse.class);
    }

    /**
     * 请求推荐文章列表并保存到GameApplication
     */
    public void cacheRecommendArticles() {
        // Uses getPageRequest() with no index, and passes the same result list object to both the
        // list setter and the copy-list setter.
        sendRequest(ServiceEndPointMethod.GetOmnibusGames, RequestLogic.getPageRequest(), new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        RecommendArticlesResponse getOmnibusGamesReq = (RecommendArticlesResponse) response;
                        List<RecommendArticles> recommendArticlesList = getOmnibusGamesReq.getResult();
                        GameApplication.instance.setRecommendArticleList(recommendArticlesList);
                        GameApplication.instance.setRecommendArticleCopyList(recommendArticlesList);
                    }

                    // Empty override that does not call super, so a failed background fetch skips
                    // the base callback's handling and leaves the stored lists as they were.
                    @Override
                    public void requestFailure(Throwable throwable) {
                    }
                }, RecommendArticlesResponse.class);
    }

    public interface RecommendArticlesView {
        int getPageIndex();

        void requestGetOmnibusGamesSuccess(List<RecommendArticles> list);

        void onRecommendFailure();
    }
}
