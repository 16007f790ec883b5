package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class CopyrightProtectionFragment_ViewBinding implements Unbinder {
  private CopyrightProtectionFragment target;

  @UiThread
  public CopyrightProtectionFragment_ViewBinding(CopyrightProtectionFragment target,
      View source) {
    this.target = target;

    // Fails with an error naming mContentTv if the layout lacks this id or the view is not a
    // TextView.
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_copyright_protection_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyrightProtectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTv = null;
  }
}
