/*
 * Receives the server's response after a feedback question is submitted.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.FeedbackResponse;

public interface FeedbackCallback {

    /**
     * 提交反馈回调
     */
    void onCommitQuestion(FeedbackResponse response);
}
