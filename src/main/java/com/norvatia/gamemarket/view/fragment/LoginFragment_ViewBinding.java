/*
 * Connects a LoginFragment to the views of its inflated layout. The constructor looks up each id
 * under the source view, stores the required views into the fragment's fields, and attaches click
 * listeners that forward to the fragment's handler methods. Every view that gets a listener is
 * also kept in a private field here, because unbind needs it again to detach that listener. The
 * constructor runs first, on the UI thread. After it, unbind may run once; it leaves the
 * fragment's view fields null and no listener able to reach the fragment.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. It is set to null by unbind, which uses that null as its
   * already-unbound marker.
   */
  private LoginFragment target;

  /**
   * These view fields exist only so unbind can clear the listener set on each view. Several of
   * them point to the same view as a fragment field, for example mUserNameClearBtn.
   */
  private View viewUsernameClear;

  private View viewPasswordClear;

  private View viewPasswordClearLayout;

  private View viewLogin;

  private View viewPasswordOpenEye;

  private View viewPasswordHideEye;

  private View viewPasswordHideEyeLayout;

  private View viewPasswordOpenEyeLayout;

  private View viewRegister;

  private View viewQqLogin;

  private View viewWeiboLogin;

  private View viewWeixinLogin;

  private View viewUserAgreement;

  private View viewForgetPassword;

  /**
   * Butter Knife's Utils throws if an id is absent under source or the view is not of the
   * requested class. The quoted description names the field or method in that error. Lookups run
   * in the order below, so the first missing view is the one reported.
   */
  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the view between the lookup, the cast into the
    // fragment field and the listener registration.
    View view;
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.et_user_login_input_username, "field 'mUserNameEt'", EditText.class);
    target.mUserNameLineTv = Utils.findRequiredViewAsType(source, R.id.et_user_login_input_username_line, "field 'mUserNameLineTv'", TextView.class);
    target.mUserPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_user_login_input_password, "field 'mUserPasswordEt'", EditText.class);
    target.mUserPasswordLineTv = Utils.findRequiredViewAsType(source, R.id.et_user_login_input_password_line, "field 'mUserPasswordLineTv'", TextView.class);
    // Found untyped first so one lookup serves both the typed field and the listener. castView
    // then checks that it is a Button before assigning it.
    view = Utils.findRequiredView(source, R.id.btn_clear_user_login_input_username, "field 'mUserNameClearBtn' and method 'onUsernameClearClick'");
    target.mUserNameClearBtn = Utils.castView(view, R.id.btn_clear_user_login_input_username, "field 'mUserNameClearBtn'", Button.class);
    viewUsernameClear = view;
    // DebouncingOnClickListener drops clicks on any debounced view until a runnable it posts to
    // the main thread re-enables it. A fast double tap therefore calls onUsernameClearClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsernameClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_user_login_input_password, "field 'mUserPasswordClearBtn' and method 'onPasswordClearClick'");
    target.mUserPasswordClearBtn = Utils.castView(view, R.id.btn_clear_user_login_input_password, "field 'mUserPasswordClearBtn'", Button.class);
    viewPasswordClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClearClick();
      }
    });
    // The password clear action has two targets, this LinearLayout and the Button above, each with
    // its own fragment handler.
    view = Utils.findRequiredView(source, R.id.btn_clear_user_login_input_password_layout, "field 'mUserPasswordLayoutClearBtn' and method 'onPasswordClearLayoutClick'");
    target.mUserPasswordLayoutClearBtn = Utils.castView(view, R.id.btn_clear_user_login_input_password_layout, "field 'mUserPasswordLayoutClearBtn'", LinearLayout.class);
    viewPasswordClearLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClearLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_login_user_login, "field 'mLoginBtn' and method 'onLoginBtn'");
    target.mLoginBtn = Utils.castView(view, R.id.btn_user_login_user_login, "field 'mLoginBtn'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginBtn();
      }
    });
    // The show and hide eye controls each exist as a Button and as a surrounding LinearLayout,
    // which gives four separate listeners across this and the next three blocks.
    view = Utils.findRequiredView(source, R.id.btn_user_login_input_password_open_eye, "field 'mPasswordOpenEyeBtn' and method 'onShowPasswordClick'");
    target.mPasswordOpenEyeBtn = Utils.castView(view, R.id.btn_user_login_input_password_open_eye, "field 'mPasswordOpenEyeBtn'", Button.class);
    viewPasswordOpenEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_login_input_password_hide_eye, "field 'mPasswordHideEyeBtn' and method 'onHidePasswordClick'");
    target.mPasswordHideEyeBtn = Utils.castView(view, R.id.btn_user_login_input_password_hide_eye, "field 'mPasswordHideEyeBtn'", Button.class);
    viewPasswordHideEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout' and method 'onHidePasswordLayoutClick'");
    target.mPasswordHideEyeLayout = Utils.castView(view, R.id.user_login_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout'", LinearLayout.class);
    viewPasswordHideEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_input_password_open_eye_layout, "field 'mPasswordpenLayout' and method 'onShowPasswordLayoutClick'");
    target.mPasswordpenLayout = Utils.castView(view, R.id.user_login_input_password_open_eye_layout, "field 'mPasswordpenLayout'", LinearLayout.class);
    viewPasswordOpenEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mRegisterBtn' and method 'onRegisterClick'");
    target.mRegisterBtn = Utils.castView(view, R.id.tv_register, "field 'mRegisterBtn'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    // The three third-party login entries are stored as plain View with no cast, so any view class
    // under these ids is accepted.
    view = Utils.findRequiredView(source, R.id.btn_qq_login, "field 'mBtnQQ' and method 'onQQLoginClick'");
    target.mBtnQQ = view;
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weibo_login, "field 'mBtnSina' and method 'onSinaLoginClick'");
    target.mBtnSina = view;
    viewWeiboLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSinaLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weixin_login, "field 'mBtnWeixin' and method 'onWeiXinLoginClick'");
    target.mBtnWeixin = view;
    viewWeixinLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeiXinLoginClick();
      }
    });
    // This layout is bound to a field only and gets no listener. Unbind therefore clears the field
    // but has no view to detach for it.
    target.mLoginUserAgreementLayout = Utils.findRequiredViewAsType(source, R.id.login_user_agreement_layout, "field 'mLoginUserAgreementLayout'", LinearLayout.class);
    // The agreement text and the forget-password text get listeners only. The fragment has no
    // field for them, which is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "method 'onUserAgreementClick'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onForgetPasswordClick'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPasswordClick();
      }
    });
  }

  /**
   * A subclass overriding unbind must call this version, since it is the one that clears the
   * fields and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Reads and clears target before anything else, so a second call finds null and throws instead
    // of repeating the cleanup on null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor assigned on the fragment, so the fragment holds no
    // view references after its view is gone.
    target.mUserNameEt = null;
    target.mUserNameLineTv = null;
    target.mUserPasswordEt = null;
    target.mUserPasswordLineTv = null;
    target.mUserNameClearBtn = null;
    target.mUserPasswordClearBtn = null;
    target.mUserPasswordLayoutClearBtn = null;
    target.mLoginBtn = null;
    target.mPasswordOpenEyeBtn = null;
    target.mPasswordHideEyeBtn = null;
    target.mPasswordHideEyeLayout = null;
    target.mPasswordpenLayout = null;
    target.mRegisterBtn = null;
    target.mBtnQQ = null;
    target.mBtnSina = null;
    target.mBtnWeixin = null;
    target.mLoginUserAgreementLayout = null;

    // Each listener is an anonymous class that captured the fragment as target. Removing it from
    // the view and dropping the view reference breaks the view-to-fragment link.
    viewUsernameClear.setOnClickListener(null);
    viewUsernameClear = null;
    viewPasswordClear.setOnClickListener(null);
    viewPasswordClear = null;
    viewPasswordClearLayout.setOnClickListener(null);
    viewPasswordClearLayout = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewPasswordOpenEye.setOnClickListener(null);
    viewPasswordOpenEye = null;
    viewPasswordHideEye.setOnClickListener(null);
    viewPasswordHideEye = null;
    viewPasswordHideEyeLayout.setOnClickListener(null);
    viewPasswordHideEyeLayout = null;
    viewPasswordOpenEyeLayout.setOnClickListener(null);
    viewPasswordOpenEyeLayout = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
    viewWeiboLogin.setOnClickListener(null);
    viewWeiboLogin = null;
    viewWeixinLogin.setOnClickListener(null);
    viewWeixinLogin = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
  }
}
