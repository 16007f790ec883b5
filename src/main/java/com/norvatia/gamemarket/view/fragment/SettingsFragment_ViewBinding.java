/*
 * Binds SettingsFragment to its layout in one pass of the constructor. Eight clickable rows are
 * found by id, and five of them are also stored in fragment fields. Each row gets a debouncing
 * listener that sends every click to the same onSettingDownloadPathClick, which has to tell the
 * rows apart by the view it receives. The scroll view, seven switches and three text views are
 * then stored by type. unbind reverses all of this once: it clears the fragment fields and the
 * listeners and drops this object's own view references, and a second call throws.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CustomTextView;

/**
 * Looks up SettingsFragment's views and wires its click handler, in the form of the other
 * checked-in bindings (none was checked in for this fragment).
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private SettingsFragment target;
  /**
   * Each row view is kept here, even when the fragment has no field for it, so unbind can later
   * remove its listener.
   */
  private View viewSettingCacheClearLayout;
  private View viewSettingsLogoutLayout;
  private View viewSettingCurrentVersionBtnMoreView;
  private View viewSettingAboutUsBtnMoreView;
  private View viewSettingCopyrightProtectionBtnMoreView;
  private View viewSettingFeedbackHelp;
  private View viewSettingDownloadPathLayout;
  private View viewSettingUsingHelp;

  /**
   * Must run on the UI thread after the layout in source has been inflated. If any id is missing,
   * findRequiredView fails with an exception that carries the description string, so the whole
   * binding fails rather than leaving some fields null.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description string is only used in that error message; it names the field and the method
    // bound to this id.
    view = Utils.findRequiredView(source, R.id.setting_cache_clear_layout, "field 'mCacheClearBtn' and method 'onSettingDownloadPathClick'");
    // castView checks the view against RelativeLayout, so a changed widget type in the layout
    // fails here at bind time instead of at first use.
    target.mCacheClearBtn = Utils.castView(view, R.id.setting_cache_clear_layout, "field 'mCacheClearBtn'", RelativeLayout.class);
    viewSettingCacheClearLayout = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row sends its clicks to this one method, with the tapped view as p0; the row is
        // identified by that view, not by which listener fired.
        target.onSettingDownloadPathClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_logout_layout, "field 'mSettingsLogoutLayout' and method 'onSettingDownloadPathClick'");
    // The logout row is cast to TextView, unlike the RelativeLayout rows around it.
    target.mSettingsLogoutLayout = Utils.castView(view, R.id.settings_logout_layout, "field 'mSettingsLogoutLayout'", TextView.class);
    viewSettingsLogoutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_current_version_btn_more_view, "field 'mSettingCurrentVersionBtnMoreView' and method 'onSettingDownloadPathClick'");
    target.mSettingCurrentVersionBtnMoreView = Utils.castView(view, R.id.setting_current_version_btn_more_view, "field 'mSettingCurrentVersionBtnMoreView'", RelativeLayout.class);
    // Also stored in a fragment field, so the fragment can change this row directly as well as
    // receive its clicks.
    viewSettingCurrentVersionBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about_us_btn_more_view, "field 'mSettingAboutUsBtnMoreView' and method 'onSettingDownloadPathClick'");
    target.mSettingAboutUsBtnMoreView = Utils.castView(view, R.id.setting_about_us_btn_more_view, "field 'mSettingAboutUsBtnMoreView'", RelativeLayout.class);
    viewSettingAboutUsBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    // This row is bound only for its click: the fragment gets no field for it, so the binding's
    // own field is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.setting_copyright_protection_btn_more_view, "method 'onSettingDownloadPathClick'");
    viewSettingCopyrightProtectionBtnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    // Click-only like the row above; the fragment keeps no reference to the view.
    view = Utils.findRequiredView(source, R.id.setting_feedback_help, "method 'onSettingDownloadPathClick'");
    viewSettingFeedbackHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    // The third click-only row, again sent to the shared handler.
    view = Utils.findRequiredView(source, R.id.setting_download_path_layout, "method 'onSettingDownloadPathClick'");
    viewSettingDownloadPathLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_using_help, "field 'mRlUsingHelp' and method 'onSettingDownloadPathClick'");
    // The last clickable row; it is stored as a field and also sent to the shared handler.
    target.mRlUsingHelp = Utils.castView(view, R.id.setting_using_help, "field 'mRlUsingHelp'", RelativeLayout.class);
    viewSettingUsingHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingDownloadPathClick(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step. None of the views from here on gets a
    // listener in this class.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.setting_scroll_view, "field 'mScrollView'", ScrollView.class);
    // The seven SwitchButton fields are only looked up here; any change listener for them is not
    // set in this class.
    target.mDownloadOnlyWifiSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_download_only_wifi, "field 'mDownloadOnlyWifiSwitch'", SwitchButton.class);
    target.mDownloadImageOnlyWifiSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_download_image_only_wifi, "field 'mDownloadImageOnlyWifiSwitch'", SwitchButton.class);
    target.mAutoDownloadInWifiSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_auto_download_wifi, "field 'mAutoDownloadInWifiSwitch'", SwitchButton.class);
    target.mNotificationAfterDownloadSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_prompt_after_download_finish, "field 'mNotificationAfterDownloadSwitch'", SwitchButton.class);
    target.mInstallAfterDownloadSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_after_auto_install, "field 'mInstallAfterDownloadSwitch'", SwitchButton.class);
    target.mDeleteAfterDownloadSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_after_install_delete, "field 'mDeleteAfterDownloadSwitch'", SwitchButton.class);
    target.mNotificationUpdateSwitch = Utils.findRequiredViewAsType(source, R.id.btn_settings_prompt_notification, "field 'mNotificationUpdateSwitch'", SwitchButton.class);
    // The three text views are CustomTextView, so the layout must declare that class for these
    // ids.
    target.mSavePathTv = Utils.findRequiredViewAsType(source, R.id.tv_setting_save_path, "field 'mSavePathTv'", CustomTextView.class);
    // The field name is used exactly as SettingsFragment declares it.
    target.tvVsersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version_name, "field 'tvVsersion'", CustomTextView.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Called a second time, unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so the guard above catches any later call.
    this.target = null;

    // Every fragment field set in the constructor is nulled, so the fragment no longer holds views
    // of a layout that has been torn down.
    target.mScrollView = null;
    target.mSettingCurrentVersionBtnMoreView = null;
    target.mCacheClearBtn = null;
    target.mSettingAboutUsBtnMoreView = null;
    target.mDownloadOnlyWifiSwitch = null;
    target.mDownloadImageOnlyWifiSwitch = null;
    target.mAutoDownloadInWifiSwitch = null;
    target.mNotificationAfterDownloadSwitch = null;
    target.mInstallAfterDownloadSwitch = null;
    target.mDeleteAfterDownloadSwitch = null;
    target.mNotificationUpdateSwitch = null;
    target.mSavePathTv = null;
    target.tvVsersion = null;
    target.mRlUsingHelp = null;
    target.mSettingsLogoutLayout = null;
    target.mTvCacheSize = null;

    // Listeners are removed through this object's own references, which also cover the three rows
    // that have no fragment field.
    viewSettingCacheClearLayout.setOnClickListener(null);
    viewSettingCacheClearLayout = null;
    viewSettingsLogoutLayout.setOnClickListener(null);
    viewSettingsLogoutLayout = null;
    viewSettingCurrentVersionBtnMoreView.setOnClickListener(null);
    viewSettingCurrentVersionBtnMoreView = null;
    viewSettingAboutUsBtnMoreView.setOnClickListener(null);
    viewSettingAboutUsBtnMoreView = null;
    viewSettingCopyrightProtectionBtnMoreView.setOnClickListener(null);
    viewSettingCopyrightProtectionBtnMoreView = null;
    viewSettingFeedbackHelp.setOnClickListener(null);
    viewSettingFeedbackHelp = null;
    viewSettingDownloadPathLayout.setOnClickListener(null);
    viewSettingDownloadPathLayout = null;
    viewSettingUsingHelp.setOnClickListener(null);
    viewSettingUsingHelp = null;
  }
}
