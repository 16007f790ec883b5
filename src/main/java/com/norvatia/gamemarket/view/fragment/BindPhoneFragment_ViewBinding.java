/*
 * Connects BindPhoneFragment to its layout. The constructor finds each required view by id in the
 * source view, casts it to the field's type and assigns it to the fragment. It also wires the
 * three clickable views to onGetCodeClick, onClearPhoneNumberClick and onCommitClick through
 * debouncing listeners. unbind reverses this by clearing the fragment's view fields and detaching
 * the listeners, and can succeed only once per binding.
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

public class BindPhoneFragment_ViewBinding implements Unbinder {
  private BindPhoneFragment target;

  /**
   * The clickable views are kept in these fields only so that unbind can remove their listeners.
   */
  private View getCodeButton;

  private View clearPhoneButton;

  private View nextButton;

  @UiThread
  public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.mInputPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_number_input_username, "field 'mInputPhoneEt'", EditText.class);
    target.mPhoneLineView = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_number_input_username_line, "field 'mPhoneLineView'", TextView.class);
    // The get-code button is both a field and a click target, so it is looked up once, then cast
    // for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_bind_phone_number_get_code, "field 'mGetCodeBtn' and method 'onGetCodeClick'");
    target.mGetCodeBtn = Utils.castView(view, R.id.btn_bind_phone_number_get_code, "field 'mGetCodeBtn'", Button.class);
    getCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCodeClick();
      }
    });
    target.mGetCodeLineView = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_number_input_code_line, "field 'mGetCodeLineView'", TextView.class);
    target.mInputCodeEt = Utils.findRequiredViewAsType(source, R.id.et_bind_phone_number_input_code, "field 'mInputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_clear_bind_phone_number_input_username_view, "field 'mPhoneClearBtn' and method 'onClearPhoneNumberClick'");
    target.mPhoneClearBtn = Utils.castView(view, R.id.btn_clear_bind_phone_number_input_username_view, "field 'mPhoneClearBtn'", LinearLayout.class);
    clearPhoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearPhoneNumberClick();
      }
    });
    target.mComputerCode = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_number_computer_code, "field 'mComputerCode'", TextView.class);
    // The next button has no field in the fragment; only its click is wired.
    view = Utils.findRequiredView(source, R.id.btn_bind_phone_number_next, "method 'onCommitClick'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneFragment target = this.target;
    // A second call throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields are null until a new binding assigns them.
    target.mInputPhoneEt = null;
    target.mPhoneLineView = null;
    target.mGetCodeBtn = null;
    target.mGetCodeLineView = null;
    target.mInputCodeEt = null;
    target.mPhoneClearBtn = null;
    target.mComputerCode = null;

    getCodeButton.setOnClickListener(null);
    getCodeButton = null;
    clearPhoneButton.setOnClickListener(null);
    clearPhoneButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
