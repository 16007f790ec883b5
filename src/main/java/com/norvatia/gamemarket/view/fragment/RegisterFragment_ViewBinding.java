/*
 * Connects RegisterFragment to its inflated layout. The constructor finds each view in source by
 * id and stores it in the fragment's field. For clickable views it also keeps the view locally and
 * installs a DebouncingOnClickListener that forwards to the fragment's handler. unbind reverses
 * this by nulling the fragment's fields and removing each listener; a second call throws because
 * the target is already cleared.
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

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private RegisterFragment target;

  /**
   * These local copies of the clickable views let unbind remove their listeners after the
   * fragment's own fields are nulled.
   */
  private View viewUserAgreement;

  private View viewNext;

  private View viewUsernameClear;

  private View viewPasswordClear;

  private View viewHideEye;

  private View viewHideEyeLayout;

  private View viewOpenEye;

  private View viewOpenEyeLayout;

  private View viewGetCode;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is absent from source or
    // the view has another type. A layout mismatch therefore fails at bind time rather than as a
    // null later.
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_username, "field 'mUserNameEt'", EditText.class);
    target.mUserNameLineTv = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_username_line, "field 'mUserNameLineTv'", TextView.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_code, "field 'mCodeEt'", EditText.class);
    target.mCodeLineTv = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_code_line, "field 'mCodeLineTv'", TextView.class);
    target.mUserPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_password, "field 'mUserPasswordEt'", EditText.class);
    target.mUserPasswordLineTv = Utils.findRequiredViewAsType(source, R.id.et_user_register_input_password_line, "field 'mUserPasswordLineTv'", TextView.class);
    // For views that are both a field and a click target, the view is looked up once and cast
    // separately. Its description names both the field and the handler for the error message.
    view = Utils.findRequiredView(source, R.id.btn_clear_user_register_input_username_view, "field 'mUserNameClearBtn' and method 'onUsernameClearClick'");
    target.mUserNameClearBtn = Utils.castView(view, R.id.btn_clear_user_register_input_username_view, "field 'mUserNameClearBtn'", LinearLayout.class);
    viewUsernameClear = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable runs, so a quick double tap calls onUsernameClearClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsernameClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_user_register_input_password_layout, "field 'mUserPasswordClearBtn' and method 'onPasswordClearClick'");
    target.mUserPasswordClearBtn = Utils.castView(view, R.id.btn_clear_user_register_input_password_layout, "field 'mUserPasswordClearBtn'", LinearLayout.class);
    viewPasswordClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_register_next, "field 'mNextBtn' and method 'onNextClick'");
    target.mNextBtn = Utils.castView(view, R.id.btn_user_register_next, "field 'mNextBtn'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    // The two eye buttons and the two eye layouts each get their own listener. The layout handlers
    // in the fragment forward to the button handlers.
    view = Utils.findRequiredView(source, R.id.btn_user_register_input_password_open_eye, "field 'mPasswordOpenEyeBtn' and method 'onShowPasswordClick'");
    target.mPasswordOpenEyeBtn = Utils.castView(view, R.id.btn_user_register_input_password_open_eye, "field 'mPasswordOpenEyeBtn'", Button.class);
    viewOpenEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_register_input_password_hide_eye, "field 'mPasswordHideEyeBtn' and method 'onHidePasswordClick'");
    target.mPasswordHideEyeBtn = Utils.castView(view, R.id.btn_user_register_input_password_hide_eye, "field 'mPasswordHideEyeBtn'", Button.class);
    viewHideEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_register_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout' and method 'onHidePasswordLayoutClick'");
    target.mPasswordHideEyeLayout = Utils.castView(view, R.id.user_register_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout'", LinearLayout.class);
    viewHideEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_register_input_password_open_eye_layout, "field 'mPassworOpenLayout' and method 'onShowPasswordLayoutClick'");
    target.mPassworOpenLayout = Utils.castView(view, R.id.user_register_input_password_open_eye_layout, "field 'mPassworOpenLayout'", LinearLayout.class);
    viewOpenEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordLayoutClick();
      }
    });
    // Display only: no listener is set, so no copy is kept for unbind.
    target.mComputerCode = Utils.findRequiredViewAsType(source, R.id.tv_user_register_computer_code, "field 'mComputerCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_user_register_get_code, "field 'mGetCodeBtn' and method 'onGetCodeClick'");
    target.mGetCodeBtn = Utils.castView(view, R.id.btn_user_register_get_code, "field 'mGetCodeBtn'", Button.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_user_agreement_layout, "field 'mLoginUserAgreementLayout' and method 'onUserAgreementClick'");
    target.mLoginUserAgreementLayout = Utils.castView(view, R.id.register_user_agreement_layout, "field 'mLoginUserAgreementLayout'", LinearLayout.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAgreementClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view copies
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's references drops its hold on the views; fragment code that reads
    // these fields afterwards gets null.
    target.mUserNameEt = null;
    target.mUserNameLineTv = null;
    target.mCodeEt = null;
    target.mCodeLineTv = null;
    target.mUserPasswordEt = null;
    target.mUserPasswordLineTv = null;
    target.mUserNameClearBtn = null;
    target.mUserPasswordClearBtn = null;
    target.mNextBtn = null;
    target.mPasswordOpenEyeBtn = null;
    target.mPasswordHideEyeBtn = null;
    target.mPasswordHideEyeLayout = null;
    target.mPassworOpenLayout = null;
    target.mComputerCode = null;
    target.mGetCodeBtn = null;
    target.mLoginUserAgreementLayout = null;

    // Each listener is removed before its copy is dropped, so a late click can no longer reach a
    // fragment whose fields are already null.
    viewUsernameClear.setOnClickListener(null);
    viewUsernameClear = null;
    viewPasswordClear.setOnClickListener(null);
    viewPasswordClear = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewOpenEye.setOnClickListener(null);
    viewOpenEye = null;
    viewHideEye.setOnClickListener(null);
    viewHideEye = null;
    viewHideEyeLayout.setOnClickListener(null);
    viewHideEyeLayout = null;
    viewOpenEyeLayout.setOnClickListener(null);
    viewOpenEyeLayout = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
  }
}
