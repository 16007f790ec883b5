/*
 * Drives the phone-number registration screen: the user types an 11-character number, asks for a
 * code, enters that code and a password, then submits. onGetCodeClick creates a code locally,
 * stores it in verificationCode and sends it with the number through userPresenter.
 * onSendVerificationCode then starts a 60-second CodeCountDownTimer that locks the number field
 * and the code button; its onFinish unlocks them and clears the stored code. onNextClick checks
 * every field against that stored code and ValidationUtils before doRegister sends the request,
 * whose result comes back through onUserRegister. The presenter is attached in onResume, and each
 * callback that touches views first checks isAdded.
 */
package com.norvatia.gamemarket.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.utils.ValidationUtils;
import com.norvatia.gamemarket.utils.StringUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.PageNavigator;

/**
 * 用户注册
 */
public class RegisterFragment extends BaseFragment implements View.OnFocusChangeListener, UserCallback {

    private static final String TAG = "RegisterFragment";
    /**
     * 用户名输入框
     */
    @BindView(R.id.et_user_register_input_username)
    EditText mUserNameEt;
    /**
     * 用户名底部线
     */
    @BindView(R.id.et_user_register_input_username_line)
    TextView mUserNameLineTv;
    /**
     * 验证码输入框
     */
    @BindView(R.id.et_user_register_input_code)
    EditText mCodeEt;
    /**
     * 验证码底部线
     */
    @BindView(R.id.et_user_register_input_code_line)
    TextView mCodeLineTv;
    /**
     * 密码输入框
     */
    @BindView(R.id.et_user_register_input_password)
    EditText mUserPasswordEt;
    /**
     * 密码底部线
     */
    @BindView(R.id.et_user_register_input_password_line)
    TextView mUserPasswordLineTv;
    /**
     * 用户名清空按钮
     */
    @BindView(R.id.btn_clear_user_register_input_username_view)
    LinearLayout mUserNameClearBtn;
    /**
     * 密码清空按钮
     */
    @BindView(R.id.btn_clear_user_register_input_password_layout)
    LinearLayout mUserPasswordClearBtn;
    /**
     * 下一步按钮
     */
    @BindView(R.id.btn_user_register_next)
    Button mNextBtn;
    /**
     * 显示密码按钮
     */
    @BindView(R.id.btn_user_register_input_password_open_eye)
    Button mPasswordOpenEyeBtn;
    /**
     * 隐藏密码按钮
     */
    @BindView(R.id.btn_user_register_input_password_hide_eye)
    Button mPasswordHideEyeBtn;
    /**
     * 隐藏密码布局(点击显示密码)
     */
    @BindView(R.id.user_register_input_password_hide_eye_layout)
    LinearLayout mPasswordHideEyeLayout;
    /**
     * 显示密码布局(点击隐藏密码)
     */
    @BindView(R.id.user_register_input_password_open_eye_layout)
    LinearLayout mPassworOpenLayout;
    /**
     * 倒计时tv
     */
    @BindView(R.id.tv_user_register_computer_code)
    TextView mComputerCode;
    /**
     * 获取验证码按钮
     */
    @BindView(R.id.btn_user_register_get_code)
    Button mGetCodeBtn;
    /**
     * 用户注册协议
     */
    @BindView(R.id.register_user_agreement_layout)
    LinearLayout mLoginUserAgreementLayout;
    /**
     * Null until the first successful send, and replaced by a new instance on every later
     * successful send. onDestroy cancels and clears it so its ticks stop touching views.
     */
    private CodeCountDownTimer codeCountDownTimer;
    /**
     * 倒计时字符传格式
     */
    private String sendCodeFormat = "";

    /**
     * 本地生成的验证码
     */
    private String verificationCode = "";

    /**
     * 用户处理类
     */
    private UserPresenter userPresenter = new UserPresenter();

    @OnClick(R.id.register_user_agreement_layout)
    void onUserAgreementClick() {
        PageNavigator.jumpToUserAgreementFragment(getActivity());
    }

    @OnClick(R.id.btn_user_register_next)
    void onNextClick() {
        // Checks run in a fixed order and stop at the first failure with a toast: number, code
        // present, code equal to verificationCode, password present, password format, no Chinese
        // characters, no repetition. Only the empty-field checks move focus to the offending
        // field.
        String userName = mUserNameEt.getText().toString();
        if (!validateUserName(userName)) {
            return;
        }


        String code = mCodeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_register_code_need));
            mCodeEt.requestFocus();
            return;
        }

        // Exact, case-sensitive comparison against the code created locally in onGetCodeClick; the
        // typed code is not sent anywhere by this path.
        if (!code.equals(verificationCode)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_register_code_error));
            return;
        }

        String password = mUserPasswordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_need));
            mUserPasswordEt.requestFocus();
            return;
        }

        if (!ValidationUtils.isPasswordFormatValid(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error));
            return;
        }

        if (ValidationUtils.containsChinese(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_chinese));
            return;
        }


        if (!ValidationUtils.isPasswordNotRepetitive(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_repress));
            return;
        }

        //执行注册
        doRegister(userName, password);

    }

    /*
        注册界面与uesername绑定
     */
    String presetUserName;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    //清空输入的密码
    @OnClick(R.id.btn_clear_user_register_input_password_layout)
    void onPasswordClearClick(){
        mUserPasswordEt.setText("");
    }

    //清空输入的账号
    @OnClick(R.id.btn_clear_user_register_input_username_view)
    void onUsernameClearClick(){
        mUserNameEt.setText("");
    }
    /**
     * Clicks on the surrounding layout and on the button inside it run the same handler, so either
     * target toggles the password view.
     */
    @OnClick(R.id.user_register_input_password_hide_eye_layout)
    void onHidePasswordLayoutClick() {
        onHidePasswordClick();
    }

    //显示密码明文
    @OnClick(R.id.btn_user_register_input_password_hide_eye)
    void onHidePasswordClick(){
        // The hide-eye layout is shown while the password is masked. Swapping it for the open-eye
        // layout makes that layout the next click target, which masks the text again.
        mPasswordHideEyeLayout.setVisibility(View.GONE);
        mPassworOpenLayout.setVisibility(View.VISIBLE);
        mUserPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // The cursor goes to the trimmed length, which is never above the full length, so the
        // index stays in range. For "abc  " (5 characters) it lands at 3, before the trailing
        // spaces.
        String pwd = mUserPasswordEt.getText().toString().trim();
        mUserPasswordEt.setSelection(pwd.length());
    }

    @OnClick(R.id.user_register_input_password_open_eye_layout)
    void onShowPasswordLayoutClick() {
        onShowPasswordClick();
    }

    //隐藏密码明文
    @OnClick(R.id.btn_user_register_input_password_open_eye)
    void onShowPasswordClick(){
        mPasswordHideEyeLayout.setVisibility(View.VISIBLE);
        mPassworOpenLayout.setVisibility(View.GONE);
        // Reverses onHidePasswordClick: masks the text and brings back the hide-eye layout as the
        // next click target.
        mUserPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String pwd = mUserPasswordEt.getText().toString().trim();
        mUserPasswordEt.setSelection(pwd.length());
    }

    @OnClick(R.id.btn_user_register_get_code)
    void onGetCodeClick() {
        //生成当前验证码
        verificationCode = NetworkUtils.generateVerificationCode();
        String userName = mUserNameEt.getText().toString();
        if (!validateUserName(userName)) {
            return;
        }
        userPresenter.sendVerificationCode(RequestLogic.getVerificationCodeRequest(userName, verificationCode, "5"));
    }

    /**
     * 验证用户名
     */
    private boolean validateUserName(String userName) {
        // Shared by the code-request and submit paths. It returns true only for a non-empty value
        // that ValidationUtils.isMobileNumber accepts; otherwise it shows a long toast and focuses
        // the number field.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_login_toast_user_name));
            mUserNameEt.requestFocus();
            return false;
        }

        if (!ValidationUtils.isMobileNumber(userName)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_login_toast_number_format_error));
            mUserNameEt.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void bindDataToView(View view) {
        setupViews(view);
    }

    private void setupViews(View view) {
        //设置元素的字体和字大小
        Typeface typeface1 = FontUtils.getRegularTypeface();
        if (typeface1 != null) {
            // Typeface, colour and 0.87 alpha are applied only when FontUtils returns a typeface;
            // otherwise the fields keep their layout styling.
            mUserNameEt.setTypeface(typeface1);
            mUserNameEt.setTextColor(mUserNameEt.getResources().getColor(R.color.colorBlack));
            mUserNameEt.setAlpha(0.87f);
            mCodeEt.setTypeface(typeface1);
            mCodeEt.setTextColor(mUserNameEt.getResources().getColor(R.color.colorBlack));
            mCodeEt.setAlpha(0.87f);
            mUserPasswordEt.setTypeface(typeface1);
            mUserPasswordEt.setTextColor(mUserNameEt.getResources().getColor(R.color.colorBlack));
            mUserPasswordEt.setAlpha(0.87f);
        }
        //倒计时文字格式
        sendCodeFormat = getActivity().getString(R.string.user_register_send_code);
        //获取验证码按钮
        mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
        // The code button starts grey and unclickable. Only the number watcher below or the
        // countdown's onFinish turns it on.
        mGetCodeBtn.setClickable(false);
        //用户名输入监听
        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mUserNameClearBtn.setVisibility(mUserNameEt.getText()
                        .length() > 0 ? View.VISIBLE : View.GONE);
                // Enables the code button at exactly 11 characters; 10 or 12 characters grey it
                // out again. Whether the digits form a valid number is checked later by
                // validateUserName.
                if (mUserNameEt.getText().length() == 11) {
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorMain));
                    mGetCodeBtn.setClickable(true);
                } else {
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    mGetCodeBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mUserNameEt.setOnFocusChangeListener(this);

        //密码输入监听
        mUserPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mUserPasswordClearBtn.setVisibility(mUserPasswordEt.getText()
                        .length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mUserPasswordEt.setOnFocusChangeListener(this);
        mCodeEt.setOnFocusChangeListener(this);

        //用户名绑定
        if (!StringUtils.isEmpty(presetUserName)) {
            // This runs after the watcher is added, so an 11-character preset number fires it and
            // enables the code button straight away.
            mUserNameEt.setText(presetUserName);
            //设置输入框光标显示在文字的最后面。
            mUserNameEt.setSelection(presetUserName.length());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on every resume; the presenter's results reach this fragment through the
        // UserCallback methods below.
        userPresenter.attach(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When a field gains focus, its underline takes the main colour and the other two revert
        // to the divider colour. On focus loss no underline changes.
        switch (view.getId()) {
            case R.id.et_user_register_input_username:
                //下划线高亮
                if (hasFocus) {
                    mUserNameLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorMain));
                    mUserPasswordLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                    mCodeLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                }
                // Clear-button visibility is refreshed on both focus gain and loss. The code field
                // has no clear button, so its case only recolours underlines.
                mUserNameClearBtn.setVisibility(mUserNameEt.getText()
                        .length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.et_user_register_input_password:
                if (hasFocus) {
                    mUserPasswordLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorMain));
                    mUserNameLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                    mCodeLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                }
                mUserPasswordClearBtn.setVisibility(mUserPasswordEt.getText()
                        .length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.et_user_register_input_code:
                if (hasFocus) {
                    mCodeLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorMain));
                    mUserNameLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                    mUserPasswordLineTv.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.colorDividerLine));
                }
                break;
        }
    }

    /**
     * 访问数据失败时打印异常
     */
    @Override
    public void onLoadDataFailure(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls that would write to views after the
        // fragment is destroyed.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer = null;
        }
    }

    /**
     * 获取布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.register_layout;
    }

    /**
     * 执行注册
     */
    private void doRegister(String userName, String password) {
        // The request is built with RequestLogic.getLoginRequest from the number and password
        // only; the typed code is not part of it.
        userPresenter.userRegister(RequestLogic.getLoginRequest(userName, password));
    }

    /**
     * 用户登陆
     */
    @Override
    public void onUserLogin(LoginResponse response) {

    }

    /**
     * 用户注册
     */
    @Override
    public void onUserRegister(LoginResponse response) {
        // The response can arrive after the fragment is detached. Returning early keeps getString
        // and navigation from running without an activity.
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess()) {
            // On success the app is flagged as logged in before navigating to the personal centre,
            // so the next page sees the logged-in state.
            GameApplication.setLoginFlag(true);
            //注册成功
            ToastUtils.getInstance().showLong(getString(R.string.user_register_success));
            PageNavigator.jumpToPersonalCenterFragment(getActivity());
            return;
        }

        // Any result code other than "000" gets the phone-already-registered message. The server's
        // own message text is shown only for "000" failures.
        if (!"000".equals(response.getResultCode())) {
            ToastUtils.getInstance().showLong(getString(R.string.user_login_phone_has_register));
            return;
        }

        ToastUtils.getInstance().showShort(response.getMessage());
    }

    /**
     * 修改昵称和头像
     */
    @Override
    public void onModifyPersonalMessage(LoginResponse response) {

    }

    /**
     * 第三方登陆
     */
    @Override
    public void onThirdPartyLogin(LoginResponse response) {

    }

    /**
     * 发送验证码回调
     */
    @Override
    public void onSendVerificationCode(CommonResponse response) {
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess()) {
            // 60 000 ms in 1 000 ms steps gives one onTick per second. The first tick comes right
            // after start with about 60 seconds left.
            codeCountDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
            codeCountDownTimer.start();
            return;
        }
        ToastUtils.getInstance().showShort(response.getMessage());
        // An earlier timer, if any, is cancelled, and onFinish is called directly to re-enable the
        // button and number field and clear verificationCode. With no earlier timer, the code
        // created in onGetCodeClick stays stored.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
            codeCountDownTimer.onFinish();
        }
    }


    /**
     * 获取服务器中用户数据回调
     */
    @Override
    public void onGetUserInfo(LoginResponse response) {

    }

    /**
     * 修改密码
     */
    @Override
    public void onModifyPassword(CommonResponse response) {

    }

    @Override
    public void onModifyImage(UploadImageResponse response) {
        
    }


    /**
     * 倒计时回调
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes the remaining whole seconds (42 500 ms gives 42) and re-applies the
            // disabled state, so the number and code button stay locked for the whole countdown.
            // It is skipped once the fragment is detached, and exceptions are printed instead of
            // thrown.
            if (isAdded()) {
                try {
                    if (TextUtils.isEmpty(sendCodeFormat)) {
                        return;
                    }
                    mComputerCode.setText(String.format(sendCodeFormat, millisUntilFinished / 1000));
                    //倒计时间隔发送验证码按钮
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    mGetCodeBtn.setClickable(false);
                    //设置用户名输入框不可用
                    mUserNameEt.setEnabled(false);
                    mUserNameClearBtn.setEnabled(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            try {
                // Runs at natural expiry and also when onSendVerificationCode calls it after a
                // failed send. There is no isAdded check here, so the try block is what keeps
                // exceptions from the view calls from propagating.
                mComputerCode.setText("");
                //倒计时完成 重置验证码按钮
                mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorMain));
                mGetCodeBtn.setClickable(true);
                mUserNameEt.setEnabled(true);
                mUserNameClearBtn.setEnabled(true);
                verificationCode = "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
