/*
 * Connects SelectSexFragment to its inflated layout using the ButterKnife Unbinder contract. The
 * constructor looks up three marker images and the commit button, stores them in the fragment's
 * fields, and attaches debounced click listeners. Those listeners forward taps on the commit
 * button and the three option rows to the fragment's handlers. unbind reverses this once: it
 * clears the fragment fields and listeners and drops the fragment reference. A second call throws.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class SelectSexFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private SelectSexFragment target;

  /**
   * The clicked views are kept only so unbind can detach their listeners. The option rows are
   * never stored on the fragment.
   */
  private View commitView;

  private View manSelectView;

  private View womanSelectView;

  private View privateSelectView;

  @UiThread
  public SelectSexFragment_ViewBinding(final SelectSexFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the id is missing or has another type. The quoted text only names the
    // field in that error.
    target.mManSelectBtn = Utils.findRequiredViewAsType(source, R.id.select_sex_man_selected, "field 'mManSelectBtn'", ImageView.class);
    target.mWomanSelectBtn = Utils.findRequiredViewAsType(source, R.id.select_sex_woman_selected, "field 'mWomanSelectBtn'", ImageView.class);
    target.mPrivateSelectBtn = Utils.findRequiredViewAsType(source, R.id.select_sex_private_selected, "field 'mPrivateSelectBtn'", ImageView.class);
    // The commit button is both a field and a click target, so it is found once with
    // findRequiredView and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_selected_sex, "field 'mSelectedSexBtn' and method 'onCommitClick'");
    target.mSelectedSexBtn = Utils.castView(view, R.id.btn_selected_sex, "field 'mSelectedSexBtn'", Button.class);
    commitView = view;
    // ButterKnife's debouncing listener drops a further tap that arrives before its posted reset
    // runs, so one tap cannot save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClick();
      }
    });
    // The option rows have no fragment field. They are looked up only to receive clicks, and the
    // message names the handler method instead.
    view = Utils.findRequiredView(source, R.id.select_sex_man_selected_view, "method 'onManSelectClick'");
    manSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManSelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sex_woman_selected_view, "method 'onWomanSelectClick'");
    womanSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWomanSelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sex_private_selected_view, "method 'onPrivateSelectClick'");
    privateSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivateSelectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSexFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail later on the already-null view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so even a partial failure below leaves the
    // binding marked as cleared.
    this.target = null;

    target.mManSelectBtn = null;
    target.mWomanSelectBtn = null;
    target.mPrivateSelectBtn = null;
    target.mSelectedSexBtn = null;

    // Removing each listener drops the anonymous classes' reference to the fragment, then the view
    // reference is dropped too.
    commitView.setOnClickListener(null);
    commitView = null;
    manSelectView.setOnClickListener(null);
    manSelectView = null;
    womanSelectView.setOnClickListener(null);
    womanSelectView = null;
    privateSelectView.setOnClickListener(null);
    privateSelectView = null;
  }
}
