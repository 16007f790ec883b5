/*
 * Handles start-screen requests: fetching app ads through StartModel, recording an open event at
 * the AddOpenHis endpoint, and a StartModel call that reports to no one. Ad results and ad
 * failures go to the attached AppAdsCallback. The open record's outcome is ignored except for
 * error toasts.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.GameRequestApi;
import com.norvatia.gamemarket.callback.AppAdsCallback;
import com.norvatia.gamemarket.model.StartModel;
import com.norvatia.gamemarket.model.entity.request.AddReportRequest;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

public class StartPresenter extends BasePresenter implements GameRequestApi {

    private AppAdsCallback startView;

    private StartModel startModel;

    @Override
    public void init() {
        super.init();
        // init runs from the default constructor, so a model exists before attach; each attach
        // replaces it with a new one.
        startModel = new StartModel();
        startView = (AppAdsCallback) view;
    }

    /**
     * 获取广告
     * @param baseRequest 请求
     */
    @Override
    public void gameGetAppAds(BaseRequest baseRequest) {
        startModel.gameGetAppAds(baseRequest, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                // The model supplies the response here, so any other BaseResponse subtype is
                // ignored rather than cast.
                if (baseResponse instanceof GetAppAdsResponse) {
                    if (startView != null) {
                        startView.gameGetAppAds((GetAppAdsResponse) baseResponse);
                    }
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                StartPresenter.this.requestFailure(throwable);
                if (startView != null) {
                    // Follows the toast, and the view is notified only when one is attached.
                    startView.onAppAdsFailed();
                }
            }
        });
    }

    @Override
    public void addOpenHis(AddReportRequest request) {
        sendRequest(ServiceEndPointMethod.AddOpenHis, request, new ResponseCallback() {
            // A successful open record needs no view update; the CommonResponse is discarded.
            @Override
            public void requestSuccess(BaseResponse baseResponse) {

            }

            @Override
            public void requestFailure(Throwable throwable) {
                StartPresenter.this.requestFailure(throwable);
            }
        }, CommonResponse.class);
    }

    @Override
    public void startZPlayGame(BaseRequest baseRequest) {
        // Passes null as the callback, so neither the view nor BasePresenter hears the outcome.
        startModel.startZPlayGame(baseRequest, null);
    }
}
