/*
 * Runs the forgotten-password form: the user enters a mobile number, requests a verification code,
 * then enters and repeats a new password. onGetCodeClick makes a code locally, stores it in
 * verificationCode and asks UserPresenter to send it; a successful onSendVerificationCode starts a
 * 60-second CodeCountDownTimer that locks the number field and the code button. onNext checks
 * every field in a fixed order against that stored code and the password rules, and only then does
 * onConfirm2 submit the number and new password; onModifyPassword reports the result. presenter6
 * is attached in onResume, and the timer is cancelled in onDestroy so no tick reaches a dead view.
 */
package com.norvatia.gamemarket.view.fragment;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.norvatia.gamemarket.utils.StringUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.ValidationUtils;

public class ForgetPasswordFragment extends BaseFragment implements
        View.OnFocusChangeListener, UserCallback {

    private static final String TAG = "ForgetPasswordFragment";
    // UI references.
    @BindView(R.id.et_forget_password_input_new_password)
    EditText mNewPasswordEt;
    @BindView(R.id.et_forget_password_input_new_password_again)
    EditText mNewPasswordAgainEt;
    @BindView(R.id.et_forget_password_input_user_number)
    EditText mUserNumberEt;
    @BindView(R.id.et_forget_password_input_code)
    EditText mCodeEt;

    @BindView(R.id.et_forget_password_input_user_number_line)
    TextView mUserNumberLineTv;
    @BindView(R.id.et_forget_password_input_new_password_again_line)
    TextView mNewPasswordAgainLineTv;
    @BindView(R.id.et_forget_password_input_new_password_line)
    TextView mNewPasswordLineTv;
    @BindView(R.id.et_forget_password_input_code_line)
    TextView mCodeLineTv;

    @BindView(R.id.btn_forget_password_get_code)
    Button mGetCodeBtn;
    @BindView(R.id.user_forget_password_input_new_password_eye_image)
    ImageView mIvNewPassword;
    @BindView(R.id.user_forget_password_input_new_password_again_eye_image)
    ImageView mIvNewPasswordAgain;

    @BindView(R.id.btn_clear_user_forget_password_input_new_password_layout)
    LinearLayout mClearNewPasswordBtn;
    @BindView(R.id.btn_clear_forget_password_input_new_password_again_layout)
    LinearLayout mClearNewPasswordAgainBtn;
    @BindView(R.id.btn_clear_forget_password_input_number_layout)
    LinearLayout mClearNumberBtn;

    @BindView(R.id.user_forget_password_input_new_password_again_hide_eye_layout)
    LinearLayout mNewPasswordAgainHideLayout;
    @BindView(R.id.user_forget_password_input_new_password_hide_eye_layout)
    LinearLayout mNewPasswordHideLayout;

    /**
     * Number the last code was requested for; onConfirm2 sends this rather than the field text,
     * and the two agree because the field stays disabled while a code is live.
     */
    private String phoneNumber;
    /**
     * Null until the first successful code request; replaced on each later success.
     */
    private CodeCountDownTimer codeTimer;
    private UserPresenter presenter6;
    /**
     * Empty until initView sets the countdown format, and CodeCountDownTimer.onTick skips its
     * updates while it is empty.
     */
    private String codeTextFormat;
    /**
     * Code the user must type back; empty means no code is live. It is set in onGetCodeClick and
     * cleared when the countdown finishes, and since onNext rejects an empty entry first, nothing
     * can match an empty value.
     */
    String verificationCode = "";
    {
        // The presenter is created with the fragment, before any view exists, but only attached to
        // this callback in onResume.
        presenter6 = new UserPresenter();
        codeTextFormat = "";
    }

    @OnClick(R.id.btn_clear_user_forget_password_input_new_password_layout)
    void onNewPasswordClearClick() {
        mNewPasswordEt.setText("");
    }

    @OnClick(R.id.user_forget_password_input_new_password_hide_eye_layout)
    void onNewPasswordHidePasswordClick() {
        // Any tag other than "open", including none, counts as hidden, so the first tap reveals
        // the text; HideReturnsTransformationMethod shows the characters as typed.
        if ("open".equals(mIvNewPassword.getTag())) {
            mIvNewPassword.setImageResource(R.mipmap.icon_password_hide_eye);
            mIvNewPassword.setTag("hide");
            mNewPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mIvNewPassword.setImageResource(R.mipmap.icon_password_open_eye);
            mIvNewPassword.setTag("open");
            mNewPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // The index is the trimmed length, never more than the text length, so setSelection stays
        // in range; with trailing spaces the cursor stops before them.
        String pswd = mNewPasswordEt.getText().toString().trim();
        mNewPasswordEt.setSelection(pswd.length());
    }

    @OnClick(R.id.btn_clear_forget_password_input_new_password_again_layout)
    void onNewPasswordAgainClearClick() {
        mNewPasswordAgainEt.setText("");
    }

    /**
     * Mirrors onNewPasswordHidePasswordClick for the repeat field, keyed on its own eye icon's
     * tag.
     */
    @OnClick(R.id.user_forget_password_input_new_password_again_hide_eye_layout)
    void onNewPasswordAgainHidePasswordClick() {
        if ("open".equals(mIvNewPasswordAgain.getTag())) {
            mIvNewPasswordAgain.setImageResource(R.mipmap.icon_password_hide_eye);
            mIvNewPasswordAgain.setTag("hide");
            mNewPasswordAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mIvNewPasswordAgain.setImageResource(R.mipmap.icon_password_open_eye);
            mIvNewPasswordAgain.setTag("open");
            mNewPasswordAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        String pswd = mNewPasswordAgainEt.getText().toString().trim();
        mNewPasswordAgainEt.setSelection(pswd.length());
    }

    @OnClick(R.id.btn_clear_forget_password_input_number_layout)
    void onUserNumberClearClick() {
        mUserNumberEt.setText("");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, moving focus where a
     * field is empty: number, code present, code equal to verificationCode, new password present
     * and valid, repeat present and valid, then both equal. For example, typing 1234 after a
     * request that produced 5678 stops at the code check; after the countdown ends the stored code
     * is empty, so any typed code fails there.
     */
    @OnClick(R.id.btn_forget_password_confirm)
    public void onNext(){
        String number = mUserNumberEt.getText().toString();
        if(!isValidUserNumber(number)){
            return;
        }
        String verCode = mCodeEt.getText().toString();

        if(StringUtils.isEmpty(verCode)){
            ToastUtils.getInstance().showShort(getString(R.string.user_register_code_need));
            mCodeEt.requestFocus();
            return;
        }

        if(!verCode.equals(verificationCode)){
            ToastUtils.getInstance().showShort(getString(R.string.user_register_code_error));
            return;
        }

        String newPassword = mNewPasswordEt.getText().toString();
        String newPasswordTemp = mNewPasswordAgainEt.getText().toString();

        if(StringUtils.isEmpty(newPassword)){
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_need));
            mNewPasswordEt.requestFocus();
            return;
        }

        //格式判断
        if (!ValidationUtils.isPasswordFormatValid(newPassword)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error));
            return;
        }

        if (ValidationUtils.containsChinese(newPassword)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_chinese));
            return;
        }

        if (!ValidationUtils.isPasswordNotRepetitive(newPassword)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_repress));
            return;
        }

        // The repeat gets the same three rule checks, so a bad repeat is reported by rule before
        // any mismatch message.
        if(StringUtils.isEmpty(newPasswordTemp)){
            ToastUtils.getInstance().showShort(getString(R.string.user_forget_password_comfir));
            mNewPasswordAgainEt.requestFocus();
            return;
        }

        //格式判断
        if (!ValidationUtils.isPasswordFormatValid(newPasswordTemp)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error));
            return;
        }

        if (ValidationUtils.containsChinese(newPasswordTemp)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_chinese));
            return;
        }

        if (!ValidationUtils.isPasswordNotRepetitive(newPasswordTemp)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_format_error_repress));
            return;
        }


        // Only reached when both entries pass every rule, so this message means two valid but
        // different passwords.
        if(!newPassword.equals(newPasswordTemp)){
            ToastUtils.getInstance().showShort(getString(R.string.user_forget_password_error));
            return;
        }

        onConfirm2();
    }

    /**
     * Returns false with a long toast and focus back on the field when the number is empty or
     * ValidationUtils.isMobileNumber rejects it; callers stop on false.
     */
    private boolean isValidUserNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(getActivity(), R.string.user_login_toast_user_name, Toast.LENGTH_LONG)
                    .show();
            mUserNumberEt.requestFocus();
            return false;
        } else {
            if (!ValidationUtils.isMobileNumber(number)) {
                Toast.makeText(getActivity(), R.string.user_login_toast_number_format_error,
                        Toast.LENGTH_LONG).show();
                mUserNumberEt.requestFocus();
                return false;
            }
        }
        return true;
    }

    @OnClick(R.id.btn_forget_password_get_code)
    void onGetCodeClick() {
        // The new code overwrites verificationCode before the number is checked, so even a
        // rejected number discards the previous code. The presenter's reply arrives in
        // onSendVerificationCode.
        verificationCode = NetworkUtils.generateVerificationCode();

        phoneNumber = mUserNumberEt.getText().toString();
        if(!isValidUserNumber(phoneNumber)){
            return;
        }
        presenter6.sendVerificationCode(RequestLogic.getVerificationCodeRequest(phoneNumber, verificationCode, "1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching on every resume routes presenter results back to this fragment's UserCallback
        // methods.
        presenter6.attach(this);
    }

    /**
     * Called from bindDataToView once the views are bound; sets fonts, starts the code button
     * disabled, and hooks the focus listeners and text watchers that drive the clear buttons and
     * the code button.
     */
    private void initView(View view) {
        Typeface typeface = FontUtils.getRegularTypeface();
        // Font, colour and alpha are applied only when FontUtils provides a typeface; otherwise
        // the layout's own styling stays.
        if(typeface != null){
            mNewPasswordEt.setTypeface(typeface);
            mNewPasswordEt.setTextColor(mNewPasswordEt.getResources().getColor(R.color.colorBlack));
            mNewPasswordEt.setAlpha(0.87f);

            mNewPasswordAgainEt.setTypeface(typeface);
            mNewPasswordAgainEt.setTextColor(mNewPasswordAgainEt.getResources().getColor(R.color.colorBlack));
            mNewPasswordAgainEt.setAlpha(0.87f);

            mUserNumberEt.setTypeface(typeface);
            mUserNumberEt.setTextColor(mUserNumberEt.getResources().getColor(R.color.colorBlack));
            mUserNumberEt.setAlpha(0.87f);

            mCodeEt.setTypeface(typeface);
            mCodeEt.setTextColor(mCodeEt.getResources().getColor(R.color.colorBlack));
            mCodeEt.setAlpha(0.87f);
        }

        // Format for the countdown label: %1$s takes the whole seconds left, followed by a space,
        // so 45 gives "45 ".
        codeTextFormat = "%1$s ";
        // Gray and unclickable until the number field holds 11 characters.
        mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
        mGetCodeBtn.setClickable(false);

        mNewPasswordEt.setOnFocusChangeListener(this);
        mNewPasswordAgainEt.setOnFocusChangeListener(this);
        mUserNumberEt.setOnFocusChangeListener(this);
        mCodeEt.setOnFocusChangeListener(this);


        mUserNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: the clear button shows for any text, and the code button
                // turns main colour and clickable only at exactly 11 characters, so 10 or 12 leave
                // it gray. Length alone decides here; the format check waits for onGetCodeClick.
                mClearNumberBtn.setVisibility(mUserNumberEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                if(mUserNumberEt.getText().length() == 11 ){
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorMain));
                    mGetCodeBtn.setClickable(true);
                }else{
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    mGetCodeBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.mNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each password field's clear button shows only while that field has text.
                mClearNewPasswordBtn.setVisibility(mNewPasswordEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.mNewPasswordAgainEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mClearNewPasswordAgainBtn.setVisibility(mNewPasswordAgainEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is handled: the focused field's underline takes the main colour and
        // the other three return to the divider colour. Losing focus changes nothing, because the
        // field that gains focus repaints all four.
        switch (view.getId()){
            case R.id.et_forget_password_input_code:{
                if(hasFocus){
                    mCodeLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mNewPasswordLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mUserNumberLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mNewPasswordAgainLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                break;
            }
            case R.id.et_forget_password_input_new_password:{
                if(hasFocus){
                    mNewPasswordLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mNewPasswordAgainLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mUserNumberLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mCodeLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                break;
            }
            case R.id.et_forget_password_input_new_password_again:{
                if(hasFocus){
                    mNewPasswordAgainLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mNewPasswordLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mUserNumberLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mCodeLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                break;
            }
            case R.id.et_forget_password_input_user_number:{
                if(hasFocus){
                    mUserNumberLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mNewPasswordLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mNewPasswordAgainLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                    mCodeLineTv.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                break;
            }
        }
    }


    @Override
    public void onLoadDataFailure(Throwable throwable) {

    }

    @Override
    public void onSendVerificationCode(CommonResponse response) {
        // On success a timer of 1000 * 60 = 60000 ms ticking every 1000 ms starts.
        if(response.isSuccess()){
            codeTimer = new CodeCountDownTimer(1000 * 60, 1000);
            codeTimer.start();
        }else{
            ToastUtils.getInstance().showShort(response.getMessage());
            // On failure the server message is shown, and a running timer is cancelled and
            // finished by hand so the button, number field and verificationCode reset at once.
            if (codeTimer != null){
                codeTimer.cancel();
                codeTimer.onFinish();
            }
        }
    }

    @Override
    public void onUserLogin(LoginResponse loginResponse) {

    }

    @Override
    public void onThirdPartyLogin(LoginResponse loginResponse) {

    }

    @Override
    public void onUserRegister(LoginResponse registerResponse) {

    }

    @Override
    public void onModifyPersonalMessage(LoginResponse responseBean) {

    }

    @Override
    public void onGetUserInfo(LoginResponse responseBean) {

    }

    @Override
    public void onModifyImage(UploadImageResponse response) {

    }

    @Override
    public void onModifyPassword(CommonResponse response) {
        // Success shows a toast and goes back through the activity's Back handling, leaving this
        // form; otherwise the server message is shown and the form stays filled.
        if(response.isSuccess()){
            ToastUtils.getInstance().showShort(getString(R.string.user_forget_password_success));
            getActivity().onBackPressed();
        }else{
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    @Override
    public void bindDataToView(View view) {
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls once the fragment is gone.
        if (codeTimer != null){
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.forget_password_layout;
    }


    /**
     * Drives the code button during the 60 seconds a sent code stays valid; it touches fragment
     * views, so each callback guards against a detached or unbound fragment.
     */
    class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Ticks after the fragment is detached are skipped; other view failures are caught and
            // printed so the timer keeps running.
            if (ForgetPasswordFragment.this.isAdded()){
                try{
                    if (TextUtils.isEmpty(codeTextFormat)){
                        return;
                    }
                    // Whole seconds left, e.g. 45300 ms / 1000 = 45, shown as "45 "; the button
                    // and number field are relocked on every tick.
                    mGetCodeBtn.setText(String.format(codeTextFormat, millisUntilFinished / 1000));
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    mGetCodeBtn.setClickable(false);
                    mUserNumberEt.setEnabled(false);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFinish() {
            // Restores the button, re-enables the number field and clears verificationCode so the
            // sent code no longer matches in onNext. Also called directly from the failure path in
            // onSendVerificationCode.
            try {
                mGetCodeBtn.setText(getString(R.string.user_register_get_code_text));
                mGetCodeBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorMain));
                mGetCodeBtn.setClickable(true);
                mUserNumberEt.setEnabled(true);
                verificationCode = "";
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the number stored at code request with the current new-password text through
     * RequestLogic.getLoginRequest; the reply comes to onModifyPassword.
     */
    private void onConfirm2() {
        presenter6.modifyPassword(RequestLogic.getLoginRequest(phoneNumber,
                mNewPasswordEt.getText().toString()));
    }
}
