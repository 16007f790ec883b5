/*
 * Connects a ModifyPasswordFragment to its layout. The constructor fills the fragment's two
 * EditText and four LinearLayout fields and puts a click listener on nine views, each forwarding
 * to one handler of the fragment. Clickable views are kept in private fields so that unbind can
 * remove their listeners, and unbind also nulls the fragment fields. The constructor runs on the
 * UI thread, and unbind may run only once after it.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;

public class ModifyPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. Unbind nulls it and treats null as already unbound.
   */
  private ModifyPasswordFragment target;

  /**
   * View fields like these are kept only so unbind can remove the listener from each clickable
   * view.
   */
  private View viewPasswordHideEyeLayout;

  private View viewPasswordHideEye;

  private View viewPasswordOpenEyeLayout;

  private View viewPasswordOpenEye;

  private View viewPasswordAgainHideEyeLayout;

  private View viewPasswordAgainHideEye;

  private View viewPasswordAgainOpenEyeLayout;

  private View viewPasswordAgainOpenEye;

  private View viewCommit;

  /**
   * A missing id, or a view of another class, makes Butter Knife's Utils throw, and the quoted
   * description names the field or method. The first failing lookup in this order is the one
   * reported.
   */
  @UiThread
  public ModifyPasswordFragment_ViewBinding(final ModifyPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_modify_password_input_password, "field 'mPasswordEt'", EditText.class);
    target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_modify_password_input_again_password, "field 'mPasswordAgainEt'", EditText.class);
    // The four eye layouts serve both as fields, which the fragment uses to swap visibility, and
    // as click targets, so each one is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.modify_password_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout' and method 'onHidePasswordLayoutClick'");
    target.mPasswordHideEyeLayout = Utils.castView(view, R.id.modify_password_input_password_hide_eye_layout, "field 'mPasswordHideEyeLayout'", LinearLayout.class);
    viewPasswordHideEyeLayout = view;
    // DebouncingOnClickListener drops clicks on any debounced view until its posted main-thread
    // runnable re-enables them, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_password_open_eye_layout, "field 'mPasswordOpenLayout' and method 'onShowPasswordLayoutClick'");
    target.mPasswordOpenLayout = Utils.castView(view, R.id.modify_password_input_password_open_eye_layout, "field 'mPasswordOpenLayout'", LinearLayout.class);
    viewPasswordOpenEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_again_password_hide_eye_layout, "field 'mPasswordAgainHideEyeLayout' and method 'onPasswordAgainHideLayoutClick'");
    target.mPasswordAgainHideEyeLayout = Utils.castView(view, R.id.modify_password_input_again_password_hide_eye_layout, "field 'mPasswordAgainHideEyeLayout'", LinearLayout.class);
    viewPasswordAgainHideEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordAgainHideLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_again_password_open_eye_layout, "field 'mPasswordAgainOpenLayout' and method 'onPasswordAgainOpenLayoutClick'");
    target.mPasswordAgainOpenLayout = Utils.castView(view, R.id.modify_password_input_again_password_open_eye_layout, "field 'mPasswordAgainOpenLayout'", LinearLayout.class);
    viewPasswordAgainOpenEyeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordAgainOpenLayoutClick();
      }
    });
    // The four eye buttons get listeners only; the fragment has no field for them, so unbind
    // clears just the listener.
    view = Utils.findRequiredView(source, R.id.modify_password_input_password_hide_eye, "method 'onHidePasswordClick'");
    viewPasswordHideEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_password_open_eye, "method 'onShowPasswordClick'");
    viewPasswordOpenEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_again_password_hide_eye, "method 'onPasswordAgainHideClick'");
    viewPasswordAgainHideEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordAgainHideClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_password_input_again_password_open_eye, "method 'onPasswordAgainOpenClick'");
    viewPasswordAgainOpenEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordAgainOpenClick();
      }
    });
    // The commit button forwards to omCommitClick, under the name the fragment declares.
    view = Utils.findRequiredView(source, R.id.btn_modify_password_commit, "method 'omCommitClick'");
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.omCommitClick();
      }
    });
  }

  /**
   * A subclass overriding unbind must call this version to get the fields and listeners cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordFragment target = this.target;
    // Target is read and cleared first, so a repeated call throws rather than dereferencing the
    // already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the six view fields the constructor assigned, so the fragment keeps no views past
    // unbinding.
    target.mPasswordEt = null;
    target.mPasswordAgainEt = null;
    target.mPasswordHideEyeLayout = null;
    target.mPasswordOpenLayout = null;
    target.mPasswordAgainHideEyeLayout = null;
    target.mPasswordAgainOpenLayout = null;

    // Each anonymous listener captured the fragment. Removing it from its view and dropping the
    // view reference ends the link from view to fragment.
    viewPasswordHideEyeLayout.setOnClickListener(null);
    viewPasswordHideEyeLayout = null;
    viewPasswordOpenEyeLayout.setOnClickListener(null);
    viewPasswordOpenEyeLayout = null;
    viewPasswordAgainHideEyeLayout.setOnClickListener(null);
    viewPasswordAgainHideEyeLayout = null;
    viewPasswordAgainOpenEyeLayout.setOnClickListener(null);
    viewPasswordAgainOpenEyeLayout = null;
    viewPasswordHideEye.setOnClickListener(null);
    viewPasswordHideEye = null;
    viewPasswordOpenEye.setOnClickListener(null);
    viewPasswordOpenEye = null;
    viewPasswordAgainHideEye.setOnClickListener(null);
    viewPasswordAgainHideEye = null;
    viewPasswordAgainOpenEye.setOnClickListener(null);
    viewPasswordAgainOpenEye = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
