/*
 * Binds PersonalCenterFragment to its layout. Views used as fields are looked up by id and stored
 * on the fragment, and clickable views get debounced listeners that call the fragment's handler
 * methods. Some views are both a field and a click target, while the later ones (settings, sex,
 * nickname row, email, phone, back, signature and base message) are click targets only and get no
 * fragment field. Every clickable view is also kept in a private field, which unbind uses to
 * detach its listener after clearing the fragment's fields. unbind may run once after
 * construction; a second call throws IllegalStateException.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.view.CustomTextView;

public class PersonalCenterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; null means the bindings were already cleared.
   */
  private PersonalCenterFragment target;

  /**
   * Each private View field mirrors one view that received a listener, in binding order, so unbind
   * can still reach it after the fragment's fields are nulled.
   */
  private View bannerIconView;

  private View userIconView;

  private View userNickNameView;

  private View clearEmailView;

  private View clearNickNameView;

  private View modifyPasswordView;

  private View identifyView;

  /**
   * From here on, the held views are never assigned to a fragment field, so these private fields
   * are the only way unbind can reach them to remove their listeners.
   */
  private View settingLayoutView;

  private View selectSexView;

  private View nickNameView;

  private View emailView;

  private View phoneNumberView;

  private View backLayoutView;

  private View signatureView;

  private View baseMessageView;

  @UiThread
  public PersonalCenterFragment_ViewBinding(final PersonalCenterFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different class; the
    // quoted string names the field in that error.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.personal_main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mBannerFrame = Utils.findRequiredViewAsType(source, R.id.layout_banner, "field 'mBannerFrame'", FrameLayout.class);
    // Found once as a plain View and cast to ImageView for the field; the uncast view is the one
    // that gets the listener and is saved in bannerIconView.
    View view = Utils.findRequiredView(source, R.id.icon_personal_center_banner, "field 'mBannerIcon' and method 'onModifyBackgroundImageAction'");
    target.mBannerIcon = Utils.castView(view, R.id.icon_personal_center_banner, "field 'mBannerIcon'", ImageView.class);
    bannerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyBackgroundImageAction();
      }
    });
    // The same local variable is reassigned for each click target; each earlier value is already
    // saved in its own private field.
    view = Utils.findRequiredView(source, R.id.icon_personal_center_display, "field 'mUserIcon' and method 'onModifyImageAction'");
    target.mUserIcon = Utils.castView(view, R.id.icon_personal_center_display, "field 'mUserIcon'", ImageView.class);
    userIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyImageAction();
      }
    });
    // The cast to CustomTextView fails with an error if the layout has another view type at this
    // id, even though only a click handler depends on it.
    view = Utils.findRequiredView(source, R.id.name_personal_center, "field 'mUserNickNameTv' and method 'onNickNameViewClick'");
    target.mUserNickNameTv = Utils.castView(view, R.id.name_personal_center, "field 'mUserNickNameTv'", CustomTextView.class);
    userNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameViewClick();
      }
    });
    target.mPersonalSignatureTv = Utils.findRequiredViewAsType(source, R.id.personal_center_signature, "field 'mPersonalSignatureTv'", CustomTextView.class);
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_personal_center, "field 'mNickNameTv'", CustomTextView.class);
    target.mEmailTv = Utils.findRequiredViewAsType(source, R.id.email_personal_center, "field 'mEmailTv'", CustomTextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_personal_center, "field 'mPhoneTv'", CustomTextView.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex_personal_center, "field 'mSexTv'", CustomTextView.class);
    // The nickname and email input containers and their EditTexts are bound as separate ids, so
    // all four must exist in the layout.
    target.mNickNameInputView = Utils.findRequiredViewAsType(source, R.id.personal_center_nick_name_input_view, "field 'mNickNameInputView'", RelativeLayout.class);
    target.mEmailInputView = Utils.findRequiredViewAsType(source, R.id.personal_center_email_input_view, "field 'mEmailInputView'", RelativeLayout.class);
    target.mInputNickNameEt = Utils.findRequiredViewAsType(source, R.id.et_nick_name_input_personal_center, "field 'mInputNickNameEt'", EditText.class);
    target.mInputEmailEt = Utils.findRequiredViewAsType(source, R.id.et_email_input_personal_center, "field 'mInputEmailEt'", EditText.class);
    // The listener sits on the whole LinearLayout, so a tap anywhere inside the container runs the
    // clear handler.
    view = Utils.findRequiredView(source, R.id.btn_clear_email_input_view, "field 'mClearEmailBtn' and method 'onClearEmailEtClick'");
    target.mClearEmailBtn = Utils.castView(view, R.id.btn_clear_email_input_view, "field 'mClearEmailBtn'", LinearLayout.class);
    clearEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEmailEtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_nick_name_input_view, "field 'mClearNickNameBtn' and method 'onClearNickNameEtClick'");
    target.mClearNickNameBtn = Utils.castView(view, R.id.btn_clear_nick_name_input_view, "field 'mClearNickNameBtn'", LinearLayout.class);
    clearNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearNickNameEtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_modify_password_view, "field 'mModifyPasswordLayout' and method 'onModifyPasswordClick'");
    target.mModifyPasswordLayout = Utils.castView(view, R.id.personal_center_modify_password_view, "field 'mModifyPasswordLayout'", RelativeLayout.class);
    modifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPasswordClick();
      }
    });
    // mIdentifyTv, llIdentify and mIdentifyRl come from three different ids; of these, only the
    // view stored in mIdentifyRl gets a click listener.
    target.mIdentifyTv = Utils.findRequiredViewAsType(source, R.id.identify_personal_center, "field 'mIdentifyTv'", TextView.class);
    target.llIdentify = Utils.findRequiredViewAsType(source, R.id.personal_center_identify_view, "field 'llIdentify'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.personal_center_identify, "field 'mIdentifyRl' and method 'onIdentifyClick'");
    target.mIdentifyRl = Utils.castView(view, R.id.personal_center_identify, "field 'mIdentifyRl'", RelativeLayout.class);
    identifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdentifyClick();
      }
    });
    // A click-only binding: the message names just the method, and the view is held only in
    // settingLayoutView for later listener removal.
    view = Utils.findRequiredView(source, R.id.daren_display_setting_layout, "method 'onSettingClick'");
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_select_sex_view, "method 'onSelectSexClick'");
    selectSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSexClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_nick_name_view, "method 'onNickNameClick'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_email_view, "method 'onEmailClick'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_phone_number_view, "method 'onPhoneNumberClick'");
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneNumberClick();
      }
    });
    // The back layout follows the same click-only pattern, routing to onBackClick with debouncing.
    view = Utils.findRequiredView(source, R.id.daren_display_back_layout, "method 'onBackClick'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_signature_view, "method 'onSignatureViewClick'");
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignatureViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_center_base_message_view, "method 'onBaseMessageViewClick'");
    baseMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBaseMessageViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fragment fields can still be reached
    // below.
    PersonalCenterFragment target = this.target;
    // A repeat call finds target null and stops here instead of touching views whose references
    // were already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference the constructor placed on the fragment; click-only views were
    // never assigned there and are handled below.
    target.mMainLayout = null;
    target.mRlTitle = null;
    target.mBannerFrame = null;
    target.mBannerIcon = null;
    target.mUserIcon = null;
    target.mUserNickNameTv = null;
    target.mPersonalSignatureTv = null;
    target.mNickNameTv = null;
    target.mEmailTv = null;
    target.mPhoneTv = null;
    target.mSexTv = null;
    target.mNickNameInputView = null;
    target.mEmailInputView = null;
    target.mInputNickNameEt = null;
    target.mInputEmailEt = null;
    target.mClearEmailBtn = null;
    target.mClearNickNameBtn = null;
    target.mModifyPasswordLayout = null;
    target.mIdentifyTv = null;
    target.llIdentify = null;
    target.mIdentifyRl = null;

    // Each held view has its listener set to null before the field is dropped; the anonymous
    // listeners capture target, so skipping this would keep the fragment reachable from the views.
    bannerIconView.setOnClickListener(null);
    bannerIconView = null;
    userIconView.setOnClickListener(null);
    userIconView = null;
    userNickNameView.setOnClickListener(null);
    userNickNameView = null;
    clearEmailView.setOnClickListener(null);
    clearEmailView = null;
    clearNickNameView.setOnClickListener(null);
    clearNickNameView = null;
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    identifyView.setOnClickListener(null);
    identifyView = null;
    // The click-only views are released the same way; without these private fields, their
    // listeners could not be removed here.
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    selectSexView.setOnClickListener(null);
    selectSexView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    baseMessageView.setOnClickListener(null);
    baseMessageView = null;
  }
}
