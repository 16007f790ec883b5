/*
 * Receives the results of account operations: registration, login, third-party login, profile
 * edits, avatar upload, verification-code sending, password change and user-info lookup.
 * Registration, both kinds of login, profile edits and the user-info lookup return a LoginResponse
 * carrying user data. Code sending and password changes return only a CommonResponse, and the
 * avatar change returns an UploadImageResponse.
 */
package com.norvatia.gamemarket.callback;

import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;

public interface UserCallback {

    /**
     * 用户注册回调
     */
    void onUserRegister(LoginResponse response);

    /**
     * 用户登录回调
     */
    void onUserLogin(LoginResponse response);

    /**
     * 第三方登录回调
     *
     * @param response 用户信息
     */
    void onThirdPartyLogin(LoginResponse response);

    /**
     * 修改个人信息回调
     */
    void onModifyPersonalMessage(LoginResponse response);

    /**
     * 修改头像回调
     */
    void onModifyImage(UploadImageResponse response);

    /**
     * 发送验证码回调
     */
    void onSendVerificationCode(CommonResponse response);

    /**
     * 修改密码回调
     */
    void onModifyPassword(CommonResponse response);

    /**
     * 获取用户信息回调
     */
    void onGetUserInfo(LoginResponse response);
}
