/*
 * Checks for an app update at the VersionUpdate endpoint and hands the result to the attached
 * VersionUpdateCallback. Configuration requests are forwarded to SettingsModel with the caller's
 * own callback. Only versionUpdate uses the view, so requestConfig works even before attach.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.AppConfigApi;
import com.norvatia.gamemarket.callback.VersionUpdateCallback;
import com.norvatia.gamemarket.model.SettingsModel;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

public class VersionPresenter extends BasePresenter implements AppConfigApi {

    private SettingsModel settingsModel;
    private VersionUpdateCallback versionView;

    @Override
    public void init() {
        super.init();
        // Created in init, which the default constructor runs, so requestConfig can be called
        // before attach.
        settingsModel = new SettingsModel();
        versionView = (VersionUpdateCallback) view;
    }

    @Override
    public void versionUpdate(BaseRequest request) {
        sendRequest(ServiceEndPointMethod.VersionUpdate, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                VersionUpdateResponse versionUpdateResponse = (VersionUpdateResponse) baseResponse;
                // Called without a null check, so a view must be attached before versionUpdate is
                // used.
                versionView.versionUpdate(versionUpdateResponse);
            }

            @Override
            public void requestFailure(Throwable throwable) {
                // Goes to BasePresenter's handler, which prints the trace and toasts the message;
                // the view hears nothing.
                VersionPresenter.super.requestFailure(throwable);
            }
        }, VersionUpdateResponse.class);
    }

    /**
     * 对接游戏配置
     */
    @Override
    public void requestConfig(ConfigRequest request, ResponseCallback responseCallback) {
        // The caller's callback receives the result directly; this presenter and its view take no
        // part.
        settingsModel.config3DList(request, responseCallback);
    }
}
