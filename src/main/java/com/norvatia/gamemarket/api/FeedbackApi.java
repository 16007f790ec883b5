/*
 * Contract for sending a user's feedback request to the server.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.FeedbackRequest;

public interface FeedbackApi {
    void submitFeedbackInfo(FeedbackRequest entity);
}
