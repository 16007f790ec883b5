/*
 * Contract for sending changes to the user's personal details to the server.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.ModifyPersonalMessageRequest;

public interface PersonalMessageApi {

    void modifyPersonalMessage(ModifyPersonalMessageRequest request);

}
