/*
 * Receives the user data, as a LoginResponse, after personal information has been modified.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.LoginResponse;

public interface PersonalMessageCallback {

    /**
     * 更新个人信息回调
     */
    void onModifyPersonalMessage(LoginResponse response);

}
