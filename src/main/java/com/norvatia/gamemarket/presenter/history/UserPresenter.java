/*
 * Runs account operations against their endpoints and reports each result to the attached
 * UserCallback. These cover password login, third-party login, registration, profile fetch and
 * update, verification codes, password change and avatar upload. Login, third-party login and
 * registration write the returned user to the local UserInfo cache before notifying the view,
 * clearing earlier login entries first; the other operations only forward the response. Failures
 * are printed and toasted through BasePresenter, and only modifyPersonalMessage also tells the
 * view.
 */
package com.norvatia.gamemarket.presenter.history;

import com.norvatia.gamemarket.api.UserApi;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.request.LoginRequest;
import com.norvatia.gamemarket.model.entity.request.ModifyPersonalMessageRequest;
import com.norvatia.gamemarket.model.entity.request.PageRequest;
import com.norvatia.gamemarket.model.entity.request.ThirdPartyLoginRequest;
import com.norvatia.gamemarket.model.entity.request.VerificationCodeRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.utils.CryptoUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ServiceRequestUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class UserPresenter extends BasePresenter implements UserApi {

    private UserCallback userView;

    @Override
    public void init() {
        super.init();
        // Null until attach runs init with a view; every success handler checks it before calling.
        userView = (UserCallback) view;
    }

    @Override
    public void login(LoginRequest request, final String password) {
        // Offline, the method returns at once: no request, no toast and no view callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        sendRequest(ServiceEndPointMethod.Login, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final LoginResponse response = (LoginResponse) baseResponse;

                // Only a response flagged successful is cached; a failed login still reaches the
                // view below.
                if (response.isSuccess()) {
                    // Subscribed without a scheduler, so the cache write finishes synchronously
                    // before onUserLogin runs.
                    Observable.just(response).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            UserInfo user = response.getResult();
                            // The plain password passed alongside the request is stored encrypted
                            // with CryptoUtils' default key; it is not taken from the server
                            // response.
                            user.setPassword(CryptoUtils.encryptWithDefaultKey(password));
                            // Earlier login entries are removed before this user is saved.
                            UserInfo.deleteAllLoginList();
                            UserInfo.saveCache(user);
                        }
                    });
                }
                if (userView != null) {
                    // Called for both successful and failed logins, so the view must check
                    // isSuccess itself.
                    userView.onUserLogin(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, LoginResponse.class);
    }

    @Override
    public void thirdPartyLogin(ThirdPartyLoginRequest request) {
        // No network check here, unlike login, so an offline attempt still goes to sendRequest.
        sendRequest(ServiceEndPointMethod.ThirdPartyLogin, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final LoginResponse response = (LoginResponse) baseResponse;

                if (response.isSuccess()) {
                    Observable.just(response).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Same clear-then-save as login, but no password is stored because
                            // none is supplied.
                            UserInfo.deleteAllLoginList();
                            UserInfo.saveCache(response.getResult());
                        }
                    });
                }

                if (userView != null) {
                    // Reached regardless of isSuccess, after any cache write has finished.
                    userView.onThirdPartyLogin(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, LoginResponse.class);
    }

    /**
     * 用户注册
     * @param request 注册请求
     */
    @Override
    public void userRegister(LoginRequest request) {
        sendRequest(ServiceEndPointMethod.Regist, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                final LoginResponse response = (LoginResponse) baseResponse;
                // A successful registration caches the returned user in the same way third-party
                // login does.
                if (response.isSuccess()) {
                    Observable.just(response).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            UserInfo user = response.getResult();
                            UserInfo.deleteAllLoginList();
                            UserInfo.saveCache(user);

                        }
                    });
                }
                if (userView != null) {
                    userView.onUserRegister(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, LoginResponse.class);
    }

    @Override
    public void getUserInfo(PageRequest request) {
        sendRequest(ServiceEndPointMethod.UserInfo, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                // Profile data is forwarded without touching the cache.
                LoginResponse response = (LoginResponse) baseResponse;
                if (userView != null) {
                    userView.onGetUserInfo(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, LoginResponse.class);
    }

    @Override
    public void sendVerificationCode(VerificationCodeRequest request) {
        // The verification code request is sent with no network check and no caching.
        sendRequest(ServiceEndPointMethod.Authcode, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                // Cast to CommonResponse, matching the class passed to sendRequest below.
                CommonResponse response = (CommonResponse) baseResponse;

                if (userView != null) {
                    userView.onSendVerificationCode(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, CommonResponse.class);
    }

    @Override
    public void modifyPersonalMessage(ModifyPersonalMessageRequest request) {
        sendRequest(ServiceEndPointMethod.UpdateUser, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                LoginResponse response = (LoginResponse) baseResponse;

                if (userView != null) {
                    // Receives the server response on success; compare the null sent on failure
                    // below.
                    userView.onModifyPersonalMessage(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
                if (userView != null) {
                    // On failure the view receives null, so onModifyPersonalMessage must accept a
                    // null response.
                    userView.onModifyPersonalMessage(null);
                }
            }
        }, LoginResponse.class);
    }

    @Override
    public void modifyPassword(LoginRequest request) {
        // Uses a LoginRequest for the password change and expects a CommonResponse.
        sendRequest(ServiceEndPointMethod.ChangePassword, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                CommonResponse response = (CommonResponse) baseResponse;

                if (userView != null) {
                    // The result is not cached, and the password stored at login is left as it
                    // was.
                    userView.onModifyPassword(response);
                }
            }


            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        }, CommonResponse.class);
    }

    @Override
    public void uploadAvatar(File avatar, String userName) {

        // Delegates building the multipart request to uploadImage and maps its result to
        // onModifyImage.
        uploadImage(avatar, userName, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                UploadImageResponse response = (UploadImageResponse) baseResponse;
                if (userView != null) {
                    userView.onModifyImage(response);
                }
            }

            @Override
            public void requestFailure(Throwable throwable) {
                UserPresenter.this.requestFailure(throwable);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param avatar 图片
     * @param userName 用户名
     */
    public void uploadImage(File avatar, String userName, ResponseCallback responseCallback) {

        String descriptionString = userName;
        // The user name travels as a text/plain part, passed as the upload description.
        RequestBody description =
                RequestBody.create(MediaType.parse("text/plain"), descriptionString);

        Map<String, RequestBody> images = new HashMap<>();

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("image/*"), avatar);
        // The key closes the part name's quote and adds a filename attribute. For avatar.jpg it
        // becomes fileData"; filename="avatar.jpg, so a header written as name="key" yields
        // name="fileData"; filename="avatar.jpg".
        images.put("fileData\"; filename=\"" + avatar.getName(), requestBody);

        // Goes through ServiceRequestUtils.uploadImage instead of sendRequest, with the Upload2
        // endpoint and UploadImageResponse as the response type.
        ServiceRequestUtils.uploadImage(ServiceEndPointMethod.Upload2, images, description,
                responseCallback, UploadImageResponse.class);
    }
}
