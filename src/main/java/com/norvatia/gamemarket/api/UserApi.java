/*
 * Contract for the user account operations: password login, third-party login, registration,
 * sending verification codes, uploading an avatar, fetching user info, changing the password and
 * updating personal details. It declares only the calls, so implementations choose how results
 * come back.
 */
package com.norvatia.gamemarket.api;

import com.norvatia.gamemarket.model.entity.request.LoginRequest;
import com.norvatia.gamemarket.model.entity.request.ModifyPersonalMessageRequest;
import com.norvatia.gamemarket.model.entity.request.PageRequest;
import com.norvatia.gamemarket.model.entity.request.ThirdPartyLoginRequest;
import com.norvatia.gamemarket.model.entity.request.VerificationCodeRequest;

import java.io.File;

/**
 * User相关接口
 */
public interface UserApi {


    /**
     * The login type is passed separately from the request body.
     */
    void login(LoginRequest entity, String loginType);

    void thirdPartyLogin(ThirdPartyLoginRequest entity);

    void userRegister(LoginRequest entity);

    void sendVerificationCode(VerificationCodeRequest request);

    /*文件上传*/

    /**
     * 用户上传头像
     */
    void uploadAvatar(File file, String phoneNo);

    void getUserInfo(PageRequest request);

    void modifyPassword(LoginRequest request);

    void modifyPersonalMessage(ModifyPersonalMessageRequest request);

}
