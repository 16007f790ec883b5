/*
 * Lets the user enter a phone number, request a verification code for it and confirm that code
 * before the number is saved to preferences under "phone_number" and the screen is closed. The
 * get-code button is enabled only while the phone field holds 11 characters. A click makes a code
 * locally and sends it through the UserPresenter, and a successful reply starts a 60-second
 * CodeCountDownTimer that locks the phone field until it finishes. The next button compares the
 * typed code with the local one, so a code must be requested, and not yet expired, before a commit
 * can pass. The presenter is attached in onResume and the timer is cancelled in onDestroy.
 */
package com.norvatia.gamemarket.view.fragment;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.StringUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.ValidationUtils;

/**
 * @del 绑定手机号页面Fragment
 */

public class BindPhoneFragment extends BaseFragment implements View.OnFocusChangeListener, UserCallback {

    // view
    @BindView(R.id.et_bind_phone_number_input_username)
    EditText mInputPhoneEt;

    @BindView(R.id.et_bind_phone_number_input_username_line)
    TextView mPhoneLineView;

    @BindView(R.id.btn_bind_phone_number_get_code)
    Button mGetCodeBtn;

    @BindView(R.id.et_bind_phone_number_input_code_line)
    TextView mGetCodeLineView;

    @BindView(R.id.et_bind_phone_number_input_code)
    EditText mInputCodeEt;

    @BindView(R.id.btn_clear_bind_phone_number_input_username_view)
    LinearLayout mPhoneClearBtn;

    @BindView(R.id.tv_bind_phone_number_computer_code)
    TextView mComputerCode;

    // presenter
    private UserPresenter verificationPresenter = new UserPresenter();
    /**
     * Created only after a successful send reply; null before that and after onDestroy.
     */
    private CodeCountDownTimer codeTimer;

    // data
    private String verificationCode = "";
    /**
     * Read from resources in initViews and filled with the remaining whole seconds; while it is
     * empty, onTick updates nothing.
     */
    private String codeTimerFormat = "";

    /**
     * 清除手机号
     */
    @OnClick(R.id.btn_clear_bind_phone_number_input_username_view)
    void onClearPhoneNumberClick() {
        // Emptying the field also fires the TextWatcher, which hides this clear button and
        // disables the get-code button.
        mInputPhoneEt.setText("");
    }


    /**
     * 下一步
     */
    @OnClick(R.id.btn_bind_phone_number_next)
    void onCommitClick() {
        // The checks run in order: an invalid phone stops before the code is looked at. Each
        // failing check shows its own toast and moves focus to the field at fault.
        String phoneNumber = mInputPhoneEt.getText().toString();
        String inputCode = mInputCodeEt.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            return;
        }
        if (!checkVerificationCode(inputCode)) {
            return;
        }

        // bindDataToView cleared this key on entry, so it holds a number only after a commit on
        // this screen has passed both checks.
        PreferenceUtils.putString(getActivity(),"phone_number",phoneNumber);
        // Leaves the screen the same way the back key would.
        getActivity().onBackPressed();
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.btn_bind_phone_number_get_code)
    void onGetCodeClick() {
        // 本地生成验证码，随请求一并提交
        verificationCode = NetworkUtils.generateVerificationCode();
        // The new code is stored before the phone check, so it replaces any earlier one even when
        // the check below returns false.
        String phoneNumber = mInputPhoneEt.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            return;
        }
        // The phone number, the local code and the fixed value "5" go into one request; the reply
        // arrives in onSendVerificationCode.
        verificationPresenter.sendVerificationCode(RequestLogic.getVerificationCodeRequest(phoneNumber, verificationCode, "5"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
    }

    /**
     * View初始化
     */
    @Override
    public void bindDataToView(View view) {
        // Clears any number saved by an earlier visit, so the stored value only reflects a commit
        // made on this screen.
        PreferenceUtils.putString(getActivity(),"phone_number","");
        initViews(view);
    }

    private void initViews(View view) {

        // The custom font, and the black colour at 0.87 alpha, are applied only when FontUtils
        // returns a typeface; otherwise the layout defaults stay.
        Typeface typeface = FontUtils.getRegularTypeface();
        if (typeface != null) {
            mInputPhoneEt.setTypeface(typeface);
            mInputPhoneEt.setTextColor(mInputPhoneEt.getResources().getColor(R.color.colorBlack));
            mInputPhoneEt.setAlpha(0.87f);
            mInputCodeEt.setTypeface(typeface);
            mInputCodeEt.setTextColor(mInputCodeEt.getResources().getColor(R.color.colorBlack));
            mInputCodeEt.setAlpha(0.87f);
        }

        codeTimerFormat = getActivity().getString(R.string.user_register_send_code);

        // The get-code button starts grey and unclickable; only the watcher below can enable it.
        mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
        mGetCodeBtn.setClickable(false);
        mInputPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabling depends on length alone. Any 11 characters make the button
                // main-coloured and clickable, while 10 or 12 turn it grey again; the number's
                // format is checked later, in checkPhoneNumber.
                mPhoneClearBtn.setVisibility(mInputPhoneEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                if(mInputPhoneEt.getText().length() == 11) {
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorMain));
                    mGetCodeBtn.setClickable(true);
                }else{
                    mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                    mGetCodeBtn.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One listener, onFocusChange, serves both fields and tells them apart by view id.
        mInputPhoneEt.setOnFocusChangeListener(this);
        mInputCodeEt.setOnFocusChangeListener(this);

        // Prefills the phone from userInfo when it has one and puts the cursor at the end. setText
        // fires the watcher, so an 11-character stored number enables the get-code button at once.
        if(!(userInfo == null) && !StringUtils.isEmpty(userInfo.getPhone())) {
            mInputPhoneEt.setText(userInfo.getPhone());
            mInputPhoneEt.setSelection(userInfo.getPhone().length());
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void onResume() {
        super.onResume();
        // Attaching on every resume routes the presenter's replies, such as
        // onSendVerificationCode, to this fragment.
        verificationPresenter.attach(this);
    }

    /**
     * 取消倒计时timer
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views after the fragment is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    /*******************
     * view监听
     *******************/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused field gets the main-coloured underline and the other field gets the divider
        // colour; losing focus changes no colours.
        switch (v.getId()) {
            case R.id.et_bind_phone_number_input_username:
                if (hasFocus) {
                    mPhoneLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mGetCodeLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                // Re-checks the clear button on every focus change of the phone field, showing it
                // only when the field holds text.
                mPhoneClearBtn.setVisibility(mInputPhoneEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.et_bind_phone_number_input_code:
                if (hasFocus) {
                    mGetCodeLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorMain));
                    mPhoneLineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDividerLine));
                }
                break;
        }
    }

    /***************************
     * 校验手机号
     ***************************/
    private boolean checkPhoneNumber(String phoneNumber) {
        // Empty input and input that ValidationUtils rejects get different toasts. Both return
        // false and refocus the phone field.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_login_toast_user_name));
            mInputPhoneEt.requestFocus();
            return false;
        } else if (!ValidationUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_login_toast_number_format_error));
            mInputPhoneEt.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkVerificationCode(String inputCode) {
        // An empty local code means none was requested yet, or the countdown finished and reset
        // it, so the user is asked for a code even if one is typed.
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_register_code_need));
            mInputCodeEt.requestFocus();
            return false;
        } else if(TextUtils.isEmpty(inputCode)) {
            ToastUtils.getInstance().showLong(getString(R.string.user_register_code_need));
            mInputCodeEt.requestFocus();
            return false;
        } else if (!inputCode.equals(verificationCode)) {
            // Reached when the typed code is not exactly equal to the code made in onGetCodeClick.
            ToastUtils.getInstance().showLong(getString(R.string.user_register_code_error));
            mInputCodeEt.requestFocus();
            return false;
        }
        return true;
    }

    /********************
     * 回调函数
     ********************/

    /**
     * 获取验证码回调
     */
    @Override
    public void onSendVerificationCode(CommonResponse response) {
        // On success a new timer of 60000 ms with 1000 ms ticks starts, so the label counts down
        // from about 59 and onFinish unlocks the views after a minute.
        if (response.isSuccess()) {
            codeTimer = new CodeCountDownTimer(60000, 1000);
            codeTimer.start();

        } else {
            ToastUtils.getInstance().showShort(response.getMessage());
            // On failure, an existing timer is stopped and onFinish is called by hand, which
            // re-enables the button and the field and clears the local code at once. With no timer
            // yet, nothing is reset.
            if (codeTimer != null) {
                codeTimer.cancel();
                codeTimer.onFinish();
            }
        }
    }


    /**
     * The remaining UserCallback replies are not used by this screen and do nothing.
     */
    @Override
    public void onGetUserInfo(LoginResponse response) {

    }

    @Override
    public void onUserLogin(LoginResponse response) {

    }

    @Override
    public void onUserRegister(LoginResponse response) {

    }

    @Override
    public void onModifyImage(UploadImageResponse response) {

    }

    @Override
    public void onModifyPersonalMessage(LoginResponse response) {

    }

    @Override
    public void onModifyPassword(CommonResponse response) {

    }

    @Override
    public void onThirdPartyLogin(LoginResponse response) {

    }

    /**
     * Counts down the wait before another code can be requested. As an inner class it writes
     * straight to the fragment's views and to verificationCode.
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the fragment has left its activity are ignored, since its
            // views and resources may no longer be usable.
            if (!isAdded()) {
                return;
            }
            try {
                if (TextUtils.isEmpty(codeTimerFormat)) {
                    return;
                }
                // Whole seconds come from integer division; for example, 45900 ms left shows as
                // 45.
                mComputerCode.setText(String.format(codeTimerFormat, millisUntilFinished / 1000));
                // The locks are reapplied on every tick, so the phone number cannot be edited or
                // cleared while the countdown runs.
                mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorGray));
                mGetCodeBtn.setClickable(false);
                mInputPhoneEt.setEnabled(false);
                mPhoneClearBtn.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            try {
                mComputerCode.setText("");

                mGetCodeBtn.setBackgroundColor(getResources().getColor(R.color.colorMain));
                mGetCodeBtn.setClickable(true);
                mInputPhoneEt.setEnabled(true);
                mPhoneClearBtn.setEnabled(true);
                // Clearing the local code makes any later commit fail the code check until a new
                // code is requested.
                verificationCode = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
