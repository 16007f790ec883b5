/*
 * Sends a feedback submission to the FeedBack endpoint and passes the FeedbackResponse to the view
 * given through attach. No network check is made here, so there is no offline branch.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.FeedbackApi;
import com.norvatia.gamemarket.callback.FeedbackCallback;
import com.norvatia.gamemarket.model.entity.request.FeedbackRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.FeedbackResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

public class FeedbackPresenter extends BasePresenter implements FeedbackApi {

    private FeedbackCallback feedbackView;

    @Override
    public void init() {
        super.init();
        // Set only when attach runs init with a view; before that it is null.
        feedbackView = (FeedbackCallback) view;
    }

    @Override
    public void submitFeedbackInfo(FeedbackRequest request) {
        sendRequest(ServiceEndPointMethod.FeedBack, request,
                new ResponseCallback() {
            @Override
            public void requestFailure(Throwable throwable) {
                // Failure is only printed and toasted; the view gets no callback.
                FeedbackPresenter.this.requestFailure(throwable);
            }

            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                // Relies on the parsed type matching FeedbackResponse.class, which is passed
                // below.
                FeedbackResponse response = (FeedbackResponse) baseResponse;
                feedbackView.onCommitQuestion(response);
            }
        }, FeedbackResponse.class);
    }
}
