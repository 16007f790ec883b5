/*
 * Binds the signature input of EditSignatureFragment and routes taps on the commit button to
 * onCommitClick through a debouncing listener. The button view is kept only so unbind can remove
 * that listener; unbind also clears the input field and throws if called a second time.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class EditSignatureFragment_ViewBinding implements Unbinder {
  private EditSignatureFragment target;

  private View view2131230925;

  @UiThread
  public EditSignatureFragment_ViewBinding(final EditSignatureFragment target, View source) {
    this.target = target;

    View view;
    target.mEditSignatureEt = Utils.findRequiredViewAsType(source, R.id.edit_signature_et, "field 'mEditSignatureEt'", EditText.class);
    // The button has no field of its own; the lookup fails with an error naming onCommitClick if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.edit_signature_commit_btn, "method 'onCommitClick'");
    view2131230925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSignatureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditSignatureEt = null;

    view2131230925.setOnClickListener(null);
    view2131230925 = null;
  }
}
