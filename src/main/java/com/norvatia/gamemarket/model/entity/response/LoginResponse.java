/*
 * Answer whose payload is a UserInfo, the type that UserInfo.saveCache stores.
 */
package com.norvatia.gamemarket.model.entity.response;

import com.norvatia.gamemarket.model.entity.UserInfo;

public class LoginResponse extends BaseResponse {

    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }
}
