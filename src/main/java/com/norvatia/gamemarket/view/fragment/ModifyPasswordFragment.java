/*
 * Screen for setting a new password, with two password fields, a pair of eye controls on each that
 * switch between masked and plain display, and a commit button. Commit checks the two entries
 * locally. Only when every check passes does it hand a UserPresenter a request built from the
 * user's phone and the new password. The presenter is attached in onResume and answers through the
 * UserCallback methods, of which onModifyPassword alone acts: it toasts the result and leaves the
 * screen on success. View fields are filled by the matching ViewBinding class, whose listeners
 * call the click handlers here.
 */
package com.norvatia.gamemarket.view.fragment;

import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.utils.FontUtils;
import com.norvatia.gamemarket.utils.StringUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.ValidationUtils;

public class ModifyPasswordFragment extends BaseFragment implements UserCallback {

    @BindView(R.id.et_modify_password_input_password)
    EditText mPasswordEt;

    @BindView(R.id.et_modify_password_input_again_password)
    EditText mPasswordAgainEt;

    @BindView(R.id.modify_password_input_password_hide_eye_layout)
    LinearLayout mPasswordHideEyeLayout;

    @BindView(R.id.modify_password_input_password_open_eye_layout)
    LinearLayout mPasswordOpenLayout;

    @BindView(R.id.modify_password_input_again_password_hide_eye_layout)
    LinearLayout mPasswordAgainHideEyeLayout;

    @BindView(R.id.modify_password_input_again_password_open_eye_layout)
    LinearLayout mPasswordAgainOpenLayout;

    /**
     * Created with the fragment. It receives this fragment as its callback in onResume, each time
     * the screen resumes.
     */
    private UserPresenter presenter = new UserPresenter();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public void bindDataToView(View rootView) {
        applyFont(rootView);
    }

    /**
     * Layout and button handlers come in pairs. The layout version delegates, so tapping the
     * surrounding area and tapping the eye icon behave the same.
     */
    @OnClick(R.id.modify_password_input_password_hide_eye_layout)
    void onHidePasswordLayoutClick() {
        onHidePasswordClick();
    }

    /**
     * Switches the field to plain display: HideReturnsTransformationMethod shows the characters
     * unmasked, the hide layout is removed and the open layout shown in its place.
     */
    @OnClick(R.id.modify_password_input_password_hide_eye)
    void onHidePasswordClick() {
        mPasswordHideEyeLayout.setVisibility(View.GONE);
        mPasswordOpenLayout.setVisibility(View.VISIBLE);
        mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // The cursor goes to the trimmed length. For "abc" it lands at 3, the end; trailing spaces
        // are not counted.
        String pwd = mPasswordEt.getText().toString().trim();
        mPasswordEt.setSelection(pwd.length());
    }

    @OnClick(R.id.modify_password_input_password_open_eye_layout)
    void onShowPasswordLayoutClick() {
        onShowPasswordClick();
    }

    /**
     * Reverses the switch above by masking the text and swapping the two layouts back, so after
     * either toggle exactly one layout of the pair is visible.
     */
    @OnClick(R.id.modify_password_input_password_open_eye)
    void onShowPasswordClick() {
        mPasswordHideEyeLayout.setVisibility(View.VISIBLE);
        mPasswordOpenLayout.setVisibility(View.GONE);
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String pwd = mPasswordEt.getText().toString().trim();
        mPasswordEt.setSelection(pwd.length());
    }

    @OnClick(R.id.modify_password_input_again_password_hide_eye_layout)
    void onPasswordAgainHideLayoutClick() {
        onPasswordAgainHideClick();
    }

    /**
     * The same plain-display switch, applied to the confirmation field and its own layout pair.
     */
    @OnClick(R.id.modify_password_input_again_password_hide_eye)
    void onPasswordAgainHideClick() {
        mPasswordAgainHideEyeLayout.setVisibility(View.GONE);
        mPasswordAgainOpenLayout.setVisibility(View.VISIBLE);
        mPasswordAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        String pwd = mPasswordAgainEt.getText().toString().trim();
        mPasswordAgainEt.setSelection(pwd.length());
    }

    @OnClick(R.id.modify_password_input_again_password_open_eye_layout)
    void onPasswordAgainOpenLayoutClick() {
        onPasswordAgainOpenClick();
    }

    @OnClick(R.id.modify_password_input_again_password_open_eye)
    void onPasswordAgainOpenClick() {
        mPasswordAgainHideEyeLayout.setVisibility(View.VISIBLE);
        mPasswordAgainOpenLayout.setVisibility(View.GONE);
        mPasswordAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String pwd = mPasswordAgainEt.getText().toString().trim();
        mPasswordAgainEt.setSelection(pwd.length());
    }

    /**
     * The checks stop at the first failure, with one toast each, in this order: empty first field,
     * empty second field, mismatch, format, Chinese characters, repetition. Text is taken
     * untrimmed, so "abc " and "abc" count as different entries.
     */
    @OnClick(R.id.btn_modify_password_commit)
    void omCommitClick() {
        String password = mPasswordEt.getText().toString();
        String againPassword = mPasswordAgainEt.getText().toString();

        if (StringUtils.isEmpty(password)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_need));
            return;
        }

        if (StringUtils.isEmpty(againPassword)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_login_toast_password_need));
            return;
        }

        // The mismatch check runs before the format checks, so only the first field is
        // format-checked; once both are equal, that covers both.
        if (!password.equals(againPassword)) {
            ToastUtils.getInstance().showShort(getString(R.string.user_forget_password_error));
            return;
        }

        if (!ValidationUtils.isPasswordFormatValid(password)) {
            ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_toast_password_format_error));
            return;
        }

        if (ValidationUtils.containsChinese(password)) {
            ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_toast_password_format_error_chinese));
            return;
        }

        if (!ValidationUtils.isPasswordNotRepetitive(password)) {
            ToastUtils.getInstance().showShort(getResources().getString(R.string.user_login_toast_password_format_error_repress));
            return;
        }

        // Sends the inherited userInfo's phone with the new password through getLoginRequest. The
        // outcome arrives in onModifyPassword.
        presenter.modifyPassword(RequestLogic.getLoginRequest(userInfo.getPhone(), password));
    }

    /**
     * The medium typeface, black colour and 0.87 alpha are applied only when FontUtils returns a
     * typeface; otherwise the fields keep their layout styling.
     */
    private void applyFont(View rootView) {
        Typeface typeface = FontUtils.getMediumTypeface();
        if (null != typeface) {
            mPasswordEt.setTypeface(typeface);
            mPasswordEt.setTextColor(mPasswordEt.getResources().getColor(R.color.colorBlack));
            mPasswordEt.setAlpha(0.87f);

            mPasswordAgainEt.setTypeface(typeface);
            mPasswordAgainEt.setTextColor(mPasswordAgainEt.getResources().getColor(R.color.colorBlack));
            mPasswordAgainEt.setAlpha(0.87f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }


    /**
     * Only onModifyPassword acts on a response; the other UserCallback methods do nothing on this
     * screen.
     */
    @Override
    public void onUserRegister(LoginResponse respnose) {

    }

    @Override
    public void onUserLogin(LoginResponse response) {

    }

    @Override
    public void onSendVerificationCode(CommonResponse response) {

    }

    @Override
    public void onThirdPartyLogin(LoginResponse response) {

    }

    @Override
    public void onModifyImage(UploadImageResponse response) {

    }

    @Override
    public void onModifyPersonalMessage(LoginResponse response) {

    }

    @Override
    public void onModifyPassword(CommonResponse response) {
        // On success, leaves the screen through a back press, unless the user has left already.
        // On failure, shows the response's message unchanged.
        if (response.isSuccess()) {
            // Takes the string from the application instance, so the lookup does not depend on the
            // fragment still being attached when the response arrives.
            ToastUtils.getInstance().showShort(GameApplication.instance.getString(R.string.user_forget_password_success));
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    @Override
    public void onGetUserInfo(LoginResponse response) {
    }
}
