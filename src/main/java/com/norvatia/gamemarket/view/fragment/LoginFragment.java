/*
 * Runs the login screen, which supports username/password login and third-party login through the
 * UMeng share SDK for QQ, WeChat and Weibo. bindDataToView sets up the host activity, the
 * UMShareAPI instance and the application, then initView wires text watchers and focus listeners
 * that drive the clear buttons and underline colors. A password login is validated and handed to
 * presenter11.login. A third-party login runs through doOauthVerify, then authListener,
 * getPlatformInfo and thirdPartyAuthListener, which calls presenter11.thirdPartyLogin. The
 * fragment attaches itself to the presenter in onResume and handles both login results in its
 * UserCallback methods, where success sets the global login flag and opens the main activity.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.StringUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录fragment
 */

public class LoginFragment extends BaseFragment implements View.OnFocusChangeListener, UserCallback {

    @BindView(R.id.et_user_login_input_username)
    EditText mUserNameEt; //用户名编辑框
    @BindView(R.id.btn_clear_user_login_input_username)
    Button mUserNameClearBtn; //用户名清空按钮
    @BindView(R.id.et_user_login_input_username_line)
    TextView mUserNameLineTv; //用户名底部线

    @BindView(R.id.et_user_login_input_password)
    EditText mUserPasswordEt; //用户密码编辑框
    @BindView(R.id.btn_clear_user_login_input_password)
    Button mUserPasswordClearBtn; //用户密码清空按钮
    @BindView(R.id.btn_user_login_input_password_open_eye)
    Button mPasswordOpenEyeBtn; //密码明文
    @BindView(R.id.btn_user_login_input_password_hide_eye)
    Button mPasswordHideEyeBtn; //密码暗文
    @BindView(R.id.user_login_input_password_open_eye_layout)
    LinearLayout mPasswordpenLayout; //密码明文布局
    @BindView(R.id.user_login_input_password_hide_eye_layout)
    LinearLayout mPasswordHideEyeLayout; //密码暗文布局
    @BindView(R.id.btn_clear_user_login_input_password_layout)
    LinearLayout mUserPasswordLayoutClearBtn; //用户密码清空不局
    @BindView(R.id.et_user_login_input_password_line)
    TextView mUserPasswordLineTv; //密码底部线

    @BindView(R.id.btn_user_login_user_login)
    Button mLoginBtn; //登录按钮
    @BindView(R.id.tv_register)
    TextView mRegisterBtn; //注册按钮

    @BindView(R.id.btn_weixin_login)
    View mBtnWeixin; //微信登录
    @BindView(R.id.btn_weibo_login)
    View mBtnSina; //微博登录
    @BindView(R.id.btn_qq_login)
    View mBtnQQ; //QQ登录

    @BindView(R.id.login_user_agreement_layout)
    LinearLayout mLoginUserAgreementLayout; //用户协议布局

    /**
     * Log tag used only by thirdPartyAuthListener's error log.
     */
    private final static String TAG = "LoginFragment";

    /**
     * Host activity, cast in bindDataToView; it is used for navigation, SDK calls, color lookups
     * and the onLoginSuccess notification.
     */
    private SecondaryPageActivity activity;
    /**
     * Kept only for the null check before the static login flag is set in the two login result
     * callbacks.
     */
    private GameApplication application = null;
    /**
     * Assigned in bindDataToView; the social-login clicks and onActivityResult dereference it, so
     * they rely on that method having run first.
     */
    private UMShareAPI shareAPI = null;
    /**
     * Created with the fragment; onResume attaches this fragment to it, and both login paths send
     * their requests through it.
     */
    private UserPresenter presenter11 = new UserPresenter();


    @OnClick(R.id.login_user_agreement_layout)
    void onUserAgreementClick() {
        PageNavigator.jumpToUserAgreementFragment(activity);
    }

    /**
     * qq登录
     */
    @OnClick(R.id.btn_qq_login)
    void onQQLoginClick() {
        // Returns early when SystemUiUtils.isFastClick() is true, so a click it flags starts no
        // authorization.
        if (SystemUiUtils.isFastClick()) {
            return;
        }
        // QQ goes straight to verification without clearing an earlier authorization, unlike the
        // WeChat and Weibo handlers.
        shareAPI.doOauthVerify(activity, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 微信登录
     */
    @OnClick(R.id.btn_weixin_login)
    void onWeiXinLoginClick() {
        if (SystemUiUtils.isFastClick()) {
            return;
        }
        // If WeChat is already authorized, the stored authorization is deleted first and
        // verification restarts only in the delete's onComplete; an error or cancel during the
        // delete leaves the login not started.
        if (shareAPI.isAuthorize(activity, SHARE_MEDIA.WEIXIN)) {  //判断授权
            shareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    shareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, authListener);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            shareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, authListener);
        }
    }

    /**
     * 新浪登录
     */
    @OnClick(R.id.btn_weibo_login)
    void onSinaLoginClick() {
        if (SystemUiUtils.isFastClick()) {
            return;
        }
        // Same delete-then-verify sequence as WeChat, applied to Weibo.
        if (shareAPI.isAuthorize(activity, SHARE_MEDIA.SINA)) {  //判断授权
            shareAPI.deleteOauth(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    shareAPI.doOauthVerify(activity, SHARE_MEDIA.SINA, authListener);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            shareAPI.doOauthVerify(activity, SHARE_MEDIA.SINA, authListener);
        }
    }

    /**
     * 点击登陆
     */
    @OnClick(R.id.btn_user_login_user_login)
    void onLoginBtn() {
        // With no network the user sees the server-no-response message and nothing is sent.
        if (NetworkUtils.NETWORK_NONE == NetworkUtils.getNetworkType(activity)) {
            ToastUtils.getInstance().showLong(activity.getString(R.string.server_no_response));
            return;
        }

        // Marks the login type as 0 (password) before validation, so even a rejected attempt
        // overwrites any earlier third-party type stored here.
        PreferenceUtils.putInt(GameApplication.instance, "third_login_type", 0);
        // 判断输入合法性
        String userName = mUserNameEt.getText().toString().trim();
        // Both values are trimmed, so whitespace-only input becomes empty and is rejected below,
        // and surrounding spaces in the password are dropped before it is sent.
        String password = mUserPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(activity, R.string.user_login_toast_user_name, Toast.LENGTH_LONG)
                    .show();
            return;
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_need));
            return;
        }
        login(userName, password);
    }


    /**
     * 用户密码清空按钮
     */
    @OnClick(R.id.btn_clear_user_login_input_password)
    void onPasswordClearClick() {
        // Setting empty text fires the password TextWatcher, which then hides both password clear
        // controls.
        mUserPasswordEt.setText("");
    }

    /**
     * 用户密码清空布局
     */
    @OnClick(R.id.btn_clear_user_login_input_password_layout)
    void onPasswordClearLayoutClick() {
        mUserPasswordEt.setText("");
    }

    /**
     * 用户名称清空按钮
     */
    @OnClick(R.id.btn_clear_user_login_input_username)
    void onUsernameClearClick() {
        // The username TextWatcher reacts to this and hides the username clear button.
        mUserNameEt.setText("");
    }

    /**
     * The layout and the button inside it share one handler, so a tap on either area toggles
     * visibility the same way.
     */
    @OnClick(R.id.user_login_input_password_hide_eye_layout)
    void onHidePasswordLayoutClick() {
        onHidePasswordClick();
    }

    /**
     * Reveals the password: the hide-eye layout is swapped for the open-eye layout and the field
     * switches to plain-text display.
     */
    @OnClick(R.id.btn_user_login_input_password_hide_eye)
    void onHidePasswordClick() {
        mPasswordHideEyeLayout.setVisibility(View.GONE);
        mPasswordpenLayout.setVisibility(View.VISIBLE);
        mUserPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        String password = mUserPasswordEt.getText().toString().trim();
        // Places the cursor at the trimmed length; for a field holding "abc  " that is position 3,
        // before the trailing spaces.
        mUserPasswordEt.setSelection(password.length());
    }

    @OnClick(R.id.user_login_input_password_open_eye_layout)
    void onShowPasswordLayoutClick() {
        onShowPasswordClick();
    }

    /**
     * Masks the password again and swaps the eye layouts back, the reverse of onHidePasswordClick.
     */
    @OnClick(R.id.btn_user_login_input_password_open_eye)
    void onShowPasswordClick() {
        mPasswordHideEyeLayout.setVisibility(View.VISIBLE);
        mPasswordpenLayout.setVisibility(View.GONE);
        mUserPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String password = mUserPasswordEt.getText().toString().trim();
        mUserPasswordEt.setSelection(password.length());
    }

    @OnClick(R.id.tv_register)
    void onRegisterClick() {
        PageNavigator.jumpToRegisterFragment(activity);
    }

    @OnClick(R.id.tv_forget_password)
    void onForgetPasswordClick() {
        PageNavigator.jumpToForgetPasswordFragment(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void bindDataToView(View view) {
        // Casts without a check, so hosting this fragment in any other activity type throws
        // ClassCastException here.
        activity = (SecondaryPageActivity) getActivity();
        shareAPI = UMShareAPI.get(activity);

        application = (GameApplication) activity.getApplication();

        initView(view);
    }

    private void initView(View view) {
        // Custom font, text colors and 0.87 alpha are applied only when FontUtils returns a
        // typeface; otherwise the layout's styling stays.
        Typeface typeface = FontUtils.getRegularTypeface();
        if (null != typeface) {
            //初始化用户名编辑框
            mUserNameEt.setTypeface(typeface);
            mUserNameEt.setTextColor(mUserNameEt.getResources().getColor(R.color.colorBlack));
            mUserNameEt.setAlpha(0.87f);

            //初始化密码编辑框
            mUserPasswordEt.setTypeface(typeface);
            mUserPasswordEt.setTextColor(mUserNameEt.getResources().getColor(R.color.colorBlack));
            mUserPasswordEt.setAlpha(0.87f);

            //初始化登录按钮
            mLoginBtn.setTypeface(typeface);
            mLoginBtn.setTextColor(mUserNameEt.getResources().getColor(R.color.colorWhite));
        }

        //初始化底部线
        if (mUserNameEt.requestFocus()) {
            mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorMain));
        } else {
            mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorDividerLine));
        }

        //初始化用户编辑框
        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clear button is visible exactly when the field holds at least one character.
                mUserNameClearBtn.setVisibility(mUserNameEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        //用户编辑框焦点改变
        mUserNameEt.setOnFocusChangeListener(this);


        //初始化用户密码编辑框
        mUserPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mUserPasswordClearBtn.setVisibility(mUserPasswordEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                mUserPasswordLayoutClearBtn.setVisibility(mUserPasswordEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //用户密码编辑框焦点改变
        mUserPasswordEt.setOnFocusChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter11.attach(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each branch colors both underlines; when focus moves between the two fields, the losing
        // and gaining callbacks both leave the focused field's line in the main color, so their
        // order does not matter.
        switch (v.getId()) {
            case R.id.et_user_login_input_username:
                if (hasFocus) {
                    mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorMain));
                    mUserPasswordLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorDividerLine));
                } else {
                    mUserPasswordLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorMain));
                    mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorDividerLine));
                }

                // Refreshes the clear button on focus change too, matching the TextWatcher rule.
                mUserNameClearBtn.setVisibility(mUserNameEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                break;


            case R.id.et_user_login_input_password:
                if (hasFocus) {
                    mUserPasswordLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorMain));
                    mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorDividerLine));
                } else {
                    mUserNameLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorMain));
                    mUserPasswordLineTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorDividerLine));
                }

                mUserPasswordClearBtn.setVisibility(mUserPasswordEt.getText().length() > 0 ? View.VISIBLE : View.GONE);

                mUserPasswordLayoutClearBtn.setVisibility(mUserPasswordEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }


    private void login(String userName, String password) {
        // The raw password is passed alongside the built request; the presenter receives both.
        presenter11.login(RequestLogic.getLoginRequest(userName, password), password);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so the SDK can complete authorizations begun
        // with doOauthVerify.
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the first authorization step: on success it requests the user's platform profile, on
     * error it shows a not-installed message when the SDK error text contains the platform's known
     * string, else the raw message; start and cancel do nothing.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> arg2) {
            shareAPI.getPlatformInfo(activity, platform, thirdPartyAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                if (t.getMessage() != null && t.getMessage().contains(getString(R.string.QQ_WEIXIN_error_no_installed))) { //微信对于未安装的错误提示
                    ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_weixin_error_without_install));
                } else {
                    ToastUtils.getInstance().showShort(t.getMessage());
                }
            } else if (platform == SHARE_MEDIA.SINA) {
                if (t.getMessage() != null && t.getMessage().contains(getString(R.string.SINA_error_no_installed))) { //微博对于未安装的错误提示
                    ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_sina_error_without_install));
                } else {
                    ToastUtils.getInstance().showShort(t.getMessage());
                }
            } else if (platform == SHARE_MEDIA.QQ) {
                // QQ is matched against the same error string resource as WeChat.
                if (t.getMessage() != null && t.getMessage().contains(getString(R.string.QQ_WEIXIN_error_no_installed))) { //QQ对于未安装的错误提示
                    ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_qq_error_without_install));
                } else {
                    ToastUtils.getInstance().showShort(t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    /**
     * Receives the platform profile and turns it into a third-party login request; a null data map
     * ends the flow silently, and errors are only logged.
     */
    private UMAuthListener thirdPartyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int actionType, Map<String, String> data) {
            if (data != null) {
                String openId = data.get("openid");
                // Falls back to "uid" when "openid" is empty; e.g. a map holding only uid "12345"
                // sends openId "12345".
                if (StringUtils.isEmpty(openId)) {
                    openId = data.get("uid");
                }
                String headimgUrl = data.get("profile_image_url");
                String userName = data.get("screen_name");
                // getResources() throws IllegalStateException when the fragment is not attached,
                // so the toast is shown only while isAdded() is true.
                if (isAdded()) {
                    String showStr = getResources().getString(R.string.authorizing);
                    ToastUtils.getInstance().showShort(showStr);
                }

                // Stores the platform's type (1, 2 or 3) before the request, replacing the 0
                // written by password login.
                PreferenceUtils.putInt(GameApplication.instance, "third_login_type", getLoginType(platform));
                presenter11.thirdPartyLogin(RequestLogic.getThirdPartyLoginRequest(openId, userName, headimgUrl, getLoginType(platform)));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e(TAG, "onError: " + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    public void onLoadDataFailure(Throwable t) {
    }

    @Override
    public void onUserLogin(LoginResponse loginResponse) {
        // A result code other than "000" shows the server message and stops; with "000", isSuccess
        // still decides between logging in and showing the message.
        String returnFlag = loginResponse.getResultCode();
        if (!"000".equals(returnFlag)) {
            ToastUtils.getInstance().showShort(loginResponse.getMessage());
            return;
        }
        if (loginResponse.isSuccess()) {
            // setLoginFlag is static; the application field only gates whether it is called.
            if (application != null)
                GameApplication.setLoginFlag(true);
            // Order is: global flag, then the activity's onLoginSuccess, then navigation to the
            // main activity.
            activity.onLoginSuccess();
            //login success
            PageNavigator.jumpToMainActivity(activity);
        } else {
            ToastUtils.getInstance().showShort(loginResponse.getMessage());
        }
    }

    /**
     * Register, user-info, verification-code, password, profile and image callbacks have empty
     * bodies here; only the two login results change the UI.
     */
    @Override
    public void onUserRegister(LoginResponse loginResponse) {
    }

    @Override
    public void onThirdPartyLogin(LoginResponse resultBean) {
        // Same two-stage check as onUserLogin, applied to the third-party result.
        String returnFlag = resultBean.getResultCode();
        if (!"000".equals(returnFlag)) {
            ToastUtils.getInstance().showShort(resultBean.getMessage());
            return;
        }
        if (resultBean.isSuccess()) {
            if (application != null)
                GameApplication.setLoginFlag(true);
            activity.onLoginSuccess();
            //login success
            PageNavigator.jumpToMainActivity(activity);
        } else {
            ToastUtils.getInstance().showShort(resultBean.getMessage());
        }
    }

    @Override
    public void onGetUserInfo(LoginResponse loginResponse) {

    }

    @Override
    public void onSendVerificationCode(CommonResponse resultBean) {

    }

    @Override
    public void onModifyPassword(CommonResponse resultBean) {

    }

    @Override
    public void onModifyPersonalMessage(LoginResponse resultBean) {

    }

    /**
     * 获取登录类型
     *
     * @param platform 登录平台
     * @return 返回类型
     */
    private int getLoginType(SHARE_MEDIA platform) {
        // Defaults to 1, which covers QQ and any other platform; WEIXIN maps to 2 and SINA to 3,
        // while 0 is reserved by onLoginBtn for password login.
        int loginType = 1;
        if (platform == SHARE_MEDIA.WEIXIN) {
            loginType = 2;
        } else if (platform == SHARE_MEDIA.SINA) {
            loginType = 3;
        }
        return loginType;
    }

    @Override
    public void onModifyImage(UploadImageResponse uploadImageResponse) {

    }
}
