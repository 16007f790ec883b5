/*
 * Binds the views of the forget-password layout to a ForgetPasswordFragment with ButterKnife and
 * routes their clicks to the fragment's handlers. The constructor finds each view under source by
 * id and stores typed references in the fragment's fields. It attaches a debouncing click listener
 * to the two eye toggles, the get-code button, the three clear buttons and the save button,
 * keeping each clicked view in a private field. unbind may run once: it nulls the fragment's view
 * fields and detaches the seven listeners, and a second call throws.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

/**
 * Holds the fragment and each clickable view only from construction until unbind, so both can be
 * released together.
 */
public class ForgetPasswordFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses that as the already-cleared marker.
   */
  private ForgetPasswordFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the same holds for the other View fields
   * below.
   */
  private View viewNewPasswordHide;

  private View viewNewPasswordAgainHide;

  private View viewGetCode;

  private View viewClearNewPassword;

  private View viewClearNewPasswordAgain;

  private View viewClearNumber;

  private View viewSave;

  @UiThread
  public ForgetPasswordFragment_ViewBinding(final ForgetPasswordFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first found as a plain View and then cast for the
    // field, so the listener goes on the same object the fragment holds.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, and the quoted text names the field in that message, so a layout lacking any
    // of these ids fails here rather than later.
    target.mNewPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_new_password, "field 'mNewPasswordEt'", EditText.class);
    target.mNewPasswordLineTv = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_new_password_line, "field 'mNewPasswordLineTv'", TextView.class);
    target.mNewPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_new_password_again, "field 'mNewPasswordAgainEt'", EditText.class);
    target.mNewPasswordAgainLineTv = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_new_password_again_line, "field 'mNewPasswordAgainLineTv'", TextView.class);
    target.mUserNumberEt = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_user_number, "field 'mUserNumberEt'", EditText.class);
    target.mUserNumberLineTv = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_user_number_line, "field 'mUserNumberLineTv'", TextView.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_code, "field 'mCodeEt'", EditText.class);
    target.mCodeLineTv = Utils.findRequiredViewAsType(source, R.id.et_forget_password_input_code_line, "field 'mCodeLineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_forget_password_input_new_password_hide_eye_layout, "field 'mNewPasswordHideLayout' and method 'onNewPasswordHidePasswordClick'");
    target.mNewPasswordHideLayout = Utils.castView(view, R.id.user_forget_password_input_new_password_hide_eye_layout, "field 'mNewPasswordHideLayout'", LinearLayout.class);
    viewNewPasswordHide = view;
    // DebouncingOnClickListener drops further clicks on any debouncing listener until the main
    // thread has run once more, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewPasswordHidePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_forget_password_input_new_password_again_hide_eye_layout, "field 'mNewPasswordAgainHideLayout' and method 'onNewPasswordAgainHidePasswordClick'");
    target.mNewPasswordAgainHideLayout = Utils.castView(view, R.id.user_forget_password_input_new_password_again_hide_eye_layout, "field 'mNewPasswordAgainHideLayout'", LinearLayout.class);
    viewNewPasswordAgainHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewPasswordAgainHidePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget_password_get_code, "field 'mGetCodeBtn' and method 'onGetCodeClick'");
    target.mGetCodeBtn = Utils.castView(view, R.id.btn_forget_password_get_code, "field 'mGetCodeBtn'", Button.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_user_forget_password_input_new_password_layout, "field 'mClearNewPasswordBtn' and method 'onNewPasswordClearClick'");
    target.mClearNewPasswordBtn = Utils.castView(view, R.id.btn_clear_user_forget_password_input_new_password_layout, "field 'mClearNewPasswordBtn'", LinearLayout.class);
    viewClearNewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewPasswordClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_forget_password_input_new_password_again_layout, "field 'mClearNewPasswordAgainBtn' and method 'onNewPasswordAgainClearClick'");
    target.mClearNewPasswordAgainBtn = Utils.castView(view, R.id.btn_clear_forget_password_input_new_password_again_layout, "field 'mClearNewPasswordAgainBtn'", LinearLayout.class);
    viewClearNewPasswordAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewPasswordAgainClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_forget_password_input_number_layout, "field 'mClearNumberBtn' and method 'onUserNumberClearClick'");
    target.mClearNumberBtn = Utils.castView(view, R.id.btn_clear_forget_password_input_number_layout, "field 'mClearNumberBtn'", LinearLayout.class);
    viewClearNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNumberClearClick();
      }
    });
    target.mIvNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.user_forget_password_input_new_password_again_eye_image, "field 'mIvNewPasswordAgain'", ImageView.class);
    target.mIvNewPassword = Utils.findRequiredViewAsType(source, R.id.user_forget_password_input_new_password_eye_image, "field 'mIvNewPassword'", ImageView.class);
    // The save button has no field on the fragment, so its view is kept only for unbind and its
    // layout type is never checked.
    view = Utils.findRequiredView(source, R.id.btn_forget_password_save, "method 'onNext'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before clearing, so the nulling below still reaches the fragment while
    // this.target becomes null and makes any later call throw.
    ForgetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment must not touch these fields until it is bound again.
    target.mNewPasswordEt = null;
    target.mNewPasswordLineTv = null;
    target.mNewPasswordAgainEt = null;
    target.mNewPasswordAgainLineTv = null;
    target.mUserNumberEt = null;
    target.mUserNumberLineTv = null;
    target.mCodeEt = null;
    target.mCodeLineTv = null;
    target.mNewPasswordHideLayout = null;
    target.mNewPasswordAgainHideLayout = null;
    target.mGetCodeBtn = null;
    target.mClearNewPasswordBtn = null;
    target.mClearNewPasswordAgainBtn = null;
    target.mClearNumberBtn = null;
    target.mIvNewPasswordAgain = null;
    target.mIvNewPassword = null;

    // Detaching the listeners drops the anonymous classes that hold the fragment, so views that
    // outlive this binding no longer call into it or keep it reachable.
    viewNewPasswordHide.setOnClickListener(null);
    viewNewPasswordHide = null;
    viewNewPasswordAgainHide.setOnClickListener(null);
    viewNewPasswordAgainHide = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewClearNewPassword.setOnClickListener(null);
    viewClearNewPassword = null;
    viewClearNewPasswordAgain.setOnClickListener(null);
    viewClearNewPasswordAgain = null;
    viewClearNumber.setOnClickListener(null);
    viewClearNumber = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
