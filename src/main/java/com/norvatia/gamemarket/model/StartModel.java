/*
 * Makes three calls around app start: fetching the guide image, reporting an open, and a start
 * request. The guide image reply is delivered on the main thread. After the callback, the stored
 * guide images are replaced with the new one. The open report goes through ServiceRequestUtils
 * with CommonResponse as the reply type.
 */
package com.norvatia.gamemarket.model;

import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.model.entity.request.AddReportRequest;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetAppAdsResponse;
import com.norvatia.gamemarket.model.service.LaunchPageService;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.utils.ServiceRequestUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartModel extends BaseModel {
    private LaunchPageService mGameMarketActivateService;

    public StartModel() {
        // Requires retrofitManager from BaseModel, so GameApplication needs a current context
        // before this model is created.
        mGameMarketActivateService = retrofitManager.createService(LaunchPageService.class);
    }

    /**
     * Get game start picture
     */
    public void gameGetAppAds(BaseRequest request, final ResponseCallback callBack) {
        mGameMarketActivateService.getGuideImage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetAppAdsResponse>() {

                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        // Only failures of the call itself reach requestFailure; every parsed
                        // reply goes to requestSuccess without a success check.
                        callBack.requestFailure(e);
                    }

                    @Override
                    public void onNext(GetAppAdsResponse response) {
                        GuideImage guideImage = response.getResult();
                        // The callback runs before storage is touched. A null result leaves
                        // earlier saved images in place; otherwise they are cleared and replaced
                        // by this one.
                        callBack.requestSuccess(response);
                        if (guideImage != null) {
                            GuideImage.clearGuideImageList();
                            GuideImage.saveGuideImage(guideImage);
                        }
                    }
                });
    }

    /**
     * Add open history
     */
    public void addOpenHis(AddReportRequest request, final ResponseCallback callBack) {
        // Sent through ServiceRequestUtils like the version update; the reply is parsed as
        // CommonResponse.
        ServiceRequestUtils.sendRequest(ServiceEndPointMethod.AddOpenHis, request, callBack, CommonResponse.class);
    }

    public void startZPlayGame(BaseRequest request, ResponseCallback callBack) {
        // Subscribing is what sends the request; the reply and any error get no handling here.
        mGameMarketActivateService.startZPlayGame(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                    }
                });

    }
}
