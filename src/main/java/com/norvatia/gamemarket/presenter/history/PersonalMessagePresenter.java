/*
 * Sends profile changes to the UpdateUser endpoint and passes the resulting LoginResponse to the
 * attached PersonalMessageCallback. UserPresenter.modifyPersonalMessage uses the same endpoint,
 * but it also signals failure to its view with null.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.PersonalMessageApi;
import com.norvatia.gamemarket.callback.PersonalMessageCallback;
import com.norvatia.gamemarket.model.entity.request.ModifyPersonalMessageRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

/**
 * 个人信息管理的presenter
 */
public class PersonalMessagePresenter extends BasePresenter implements PersonalMessageApi {

    private PersonalMessageCallback profileView;

    @Override
    public void init() {
        super.init();
        // Null until attach supplies a view; success then skips the callback.
        profileView = (PersonalMessageCallback) view;
    }

    @Override
    public void modifyPersonalMessage(ModifyPersonalMessageRequest request) {
        sendRequest(ServiceEndPointMethod.UpdateUser, request, new ResponseCallback() {
            @Override
            public void requestFailure(Throwable throwable) {
                // Only prints and toasts the error; the view is not called on failure.
                PersonalMessagePresenter.this.requestFailure(throwable);
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                // The endpoint answers with a LoginResponse, the same type used for login, rather
                // than a dedicated type.
                final LoginResponse response = (LoginResponse) baseResponse;
                if (profileView != null) {
                    profileView.onModifyPersonalMessage(response);
                }
            }
        }, LoginResponse.class);
    }
}
