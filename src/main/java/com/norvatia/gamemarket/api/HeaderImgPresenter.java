/*
 * Loads the user's header image. It sends a base request to the header image endpoint and casts
 * the reply to GetHeaderImgResponse. It then hands the reply to the view set through setMainView.
 * Failures are left to ErrorToastCallback's own handling.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.GetHeaderImgResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ErrorToastCallback;

/**
 * 获取头像接口
 */

public class HeaderImgPresenter extends BasePresenter {
    /**
     * Receives the result. While it is null, a successful reply is dropped.
     */
    private HeaderImgView mainView;

    public interface HeaderImgView {
        void requestGetHeaderImgSuccess(GetHeaderImgResponse response);
    }

    public void setMainView(HeaderImgView view) {
        this.mainView = view;
    }


    public void loadHeaderImg() {
        // The view is checked when the reply arrives, not when the request is sent, so a view set
        // or cleared in between is respected.
        sendRequest(ServiceEndPointMethod.GetHeaderImg, RequestLogic.getBaseRequest(), new ErrorToastCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (mainView != null) {
                    mainView.requestGetHeaderImgSuccess((GetHeaderImgResponse) baseResponse);
                }
            }
        }, GetHeaderImgResponse.class);
    }
}
