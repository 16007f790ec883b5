/*
 * Shows and edits the current user's profile. Each resume reloads the current user, and
 * refreshUserInfo draws it, letting values stored in preferences during this visit override the
 * server copy. Nickname and email are edited in place and committed by saveNickName and saveEmail
 * into preferences and userInfo, while sex, phone, signature and identity go through other pages.
 * Avatar and banner changes run popup, then camera or gallery, then system crop, then upload, with
 * mEditTarget set beforehand deciding every branch. Leaving via back sends all fields plus any
 * uploaded image URLs; a successful save sets mExitAfterSave, so the refetched user is cached and
 * the page exits.
 */
package com.norvatia.gamemarket.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.callback.UserCallback;
import com.norvatia.gamemarket.listener.PhotoLoadListener;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.LoginResponse;
import com.norvatia.gamemarket.model.entity.response.UploadImageResponse;
import com.norvatia.gamemarket.presenter.history.UserPresenter;
import com.norvatia.gamemarket.utils.CameraUtils;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PermissionHelper;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.TextLengthFilter;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.view.CustomTextView;
import com.norvatia.gamemarket.view.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.XMLReader;

import rx.functions.Action1;

/**
 * 个人资料
 */
public class PersonalCenterFragment extends BaseFragment implements UserCallback {

    // 编辑目标
    private static final int TYPE_ICON = 1;
    /**
     * Besides these two codes, mEditTarget only holds its initial 0, which matches neither branch
     * in onActivityResult or onModifyImage, so a result arriving before any edit button was
     * pressed does nothing.
     */
    private static final int TYPE_BACKGROUND = 2;

    /**
     * startActivityForResult 开启相机
     */
    private static final int REQUEST_TAKE_PHOTO = 0;
    /**
     *  startActivityForResult 选取照片
     */
    private static final int REQUEST_PICK_PHOTO = 1;

    /**
     * 截取图像返回Code
     */
    private static final int REQUEST_CROP = 2;

    /**
     * 去实名返回code
     */
    public static final int IDENTIFY_REQUEST_CODE = 3;

    // 控件
    /**
     * 根布局
     */
    @BindView(R.id.personal_main_layout)
    RelativeLayout mMainLayout;

    /**
     * 标题栏
     */
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;

    /**
     * Frame holding the banner and the overlapping avatar; adjustBannerHeight resizes it from the
     * banner's measured height.
     */
    @BindView(R.id.layout_banner)
    FrameLayout mBannerFrame;

    /**
     * 背景图片
     */
    @BindView(R.id.icon_personal_center_banner)
    ImageView mBannerIcon;
    /**
     * 头像
     */
    @BindView(R.id.icon_personal_center_display)
    ImageView mUserIcon;
    /**
     * 用户名
     */
    @BindView(R.id.name_personal_center)
    CustomTextView mUserNickNameTv;

    // 基本信息编辑区域
    /**
     * 昵称编辑
     */
    @BindView(R.id.nick_name_personal_center)
    CustomTextView mNickNameTv;

    /**
     * 邮箱编辑
     */
    @BindView(R.id.email_personal_center)
    CustomTextView mEmailTv;
    /**
     * 性别编辑
     */
    @BindView(R.id.sex_personal_center)
    CustomTextView mSexTv;
    /**
     * 手机号码编辑
     */
    @BindView(R.id.phone_personal_center)
    CustomTextView mPhoneTv;
    /**
     * 实名认证
     */
    @BindView(R.id.identify_personal_center)
    TextView mIdentifyTv;

    /**
     * 实名认证点击区域
     */
    @BindView(R.id.personal_center_identify)
    RelativeLayout mIdentifyRl;

    /**
     * 个性编辑昵称输入框
     */
    @BindView(R.id.et_nick_name_input_personal_center)
    EditText mInputNickNameEt;
    /**
     * 个性编辑邮箱输入框
     */
    @BindView(R.id.et_email_input_personal_center)
    EditText mInputEmailEt;
    /**
     * 个性签名
     */
    @BindView(R.id.personal_center_signature)
    CustomTextView mPersonalSignatureTv;

    /**
     * 用户名编辑view
     */
    @BindView(R.id.personal_center_nick_name_input_view)
    RelativeLayout mNickNameInputView;

    /**
     * 邮箱编辑view
     */
    @BindView(R.id.personal_center_email_input_view)
    RelativeLayout mEmailInputView;

    /**
     * 清空用户名输入框的button
     */
    @BindView(R.id.btn_clear_nick_name_input_view)
    LinearLayout mClearNickNameBtn;

    /**
     * 清空邮箱输入框的button
     */
    @BindView(R.id.btn_clear_email_input_view)
    LinearLayout mClearEmailBtn;

    /**
     * 立即去实名认证
     */
    @BindView(R.id.personal_center_identify_view)
    LinearLayout llIdentify;

    /**
     * 修改密码
     */
    @BindView(R.id.personal_center_modify_password_view)
    RelativeLayout mModifyPasswordLayout;

    /**
     * Built anew by every showActionPopup call and dismissed by mPopupClickListener before it acts
     * on the chosen button.
     */
    private SelectPicPopupWindow mActionPopup;

    /**
     * 相机文件
     */
    private File mCameraFile;

    /**
     * 背景图裁剪文件
     */
    private File mBgCropFile;
    /**
     * 头像裁剪文件
     */
    private File mIconCropFile;

    /**
     * presenter
     */
    private UserPresenter mPresenter = new UserPresenter();

    /**
     * 保存成功后，重新获取用户信息并退出
     */
    private boolean mExitAfterSave = false;

    // 上传过的背景图片Url
    private String mUploadedBgUrl = "";
    // 上传过的头像Url
    private String mUploadedIconUrl = "";

    /**
     * Set in bindDataToView; openCamera, adjustTitleBarPadding, refreshUserInfo and the popup
     * listener read it, so those paths assume bindDataToView has run.
     */
    private Activity mActivity;

    /**
     * 修改类型
     */
    private int mEditTarget = 0;

    // 实名信息
    private String mRealName = "";
    /**
     * This field and mRealName are refilled from userInfo on every refresh or from the identity
     * page's result, and are sent unchanged in the modify request built by onBackClick.
     */
    private String mIdentyCardNo = "";

    @OnClick(R.id.setting_title)
    void onSettingClick() {
        // This handler does not call resetEditors, so an open nickname or email input stays as it
        // is when the settings page opens.
        PageNavigator.jumpToSettingFragment(context);
    }

    @OnClick(R.id.personal_center_modify_password_view)
    void onModifyPasswordClick() {
        // resetEditors runs before navigating so typed nickname or email text reaches preferences
        // and userInfo, where refreshUserInfo picks it up again on return.
        resetEditors();
        PageNavigator.jumpToModifyPasswordFragment(getActivity());
    }

    @OnClick(R.id.personal_center_identify)
    void onIdentifyClick() {
        // userInfo can be null before onResume loads a user; in that case the click does nothing.
        if (userInfo != null) {
            resetEditors();
            // Passes the current real name and card number; onActivityResult handles
            // IDENTIFY_REQUEST_CODE and reads the page's answer from the result extras.
            PageNavigator.jumpToIdentity(getActivity(), userInfo.getRealName(), userInfo.getIdentityCardNo(), IDENTIFY_REQUEST_CODE);
        }
    }

    /**
     * 选择性别
     */
    @OnClick(R.id.personal_center_select_sex_view)
    void onSelectSexClick() {
        resetEditors();
        //启动性别编辑页面
        PageNavigator.jumpToSelectSexFragment(getActivity());
    }

    /**
     * 用户名
     */
    @OnClick(R.id.personal_center_nick_name_view)
    void onNickNameClick() {
        //修改用户名显示控件
        mNickNameTv.setVisibility(View.GONE);
        mNickNameInputView.setVisibility(View.VISIBLE);

        // Only one inline editor is open at a time: opening the nickname input puts the email row
        // back to its text view.
        mEmailTv.setVisibility(View.VISIBLE);
        mEmailInputView.setVisibility(View.GONE);
        //清空用户名输入框
        mInputNickNameEt.setText("");
        //设置焦点
        mInputNickNameEt.setFocusable(true);
        mInputNickNameEt.setFocusableInTouchMode(true);
        // Focusability is switched back on here because resetEditors turns it off, and
        // requestFocus does not take on a non-focusable view.
        mInputNickNameEt.requestFocus();
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager)mInputNickNameEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 is a plain request to show the keyboard for the input that now has focus.
        inputManager.showSoftInput(mInputNickNameEt, 0);

        mInputEmailEt.setFocusable(false);
        mInputEmailEt.setFocusableInTouchMode(false);
        // The email input is made non-focusable so only the nickname input takes typing;
        // saveEmail, called next, still reads the hidden input's text, so an email typed before
        // switching is kept.
        mInputEmailEt.clearFocus();
        //保存邮箱
        saveEmail();
    }

    /**
     * 邮件
     */
    @OnClick(R.id.personal_center_email_view)
    void onEmailClick() {
        //修改邮箱显示控件
        mEmailTv.setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);

        mNickNameTv.setVisibility(View.VISIBLE);
        mNickNameInputView.setVisibility(View.GONE);
        //清空邮箱输入框
        mInputEmailEt.setText("");
        //设置焦点
        mInputEmailEt.setFocusable(true);
        mInputEmailEt.setFocusableInTouchMode(true);
        mInputEmailEt.requestFocus();
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager)mInputEmailEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputEmailEt, 0);

        mInputNickNameEt.setFocusable(false);
        mInputNickNameEt.setFocusableInTouchMode(false);
        // Mirror of the email case: saveNickName, called next, still reads the hidden nickname
        // input, so a nickname typed before switching is kept.
        mInputNickNameEt.clearFocus();
        //保存昵称信息
        saveNickName();
    }

    /**
     * 编辑手机号码
     */
    @OnClick(R.id.personal_center_phone_view)
    void onPhoneNumberClick() {
        resetEditors();
        // Reads userInfo without a null check, so this assumes onResume has already loaded a user.
        PageNavigator.jumpToBindPhone(getActivity(), userInfo.getPhone());
    }

    /**
     * 清空用户名输入框
     */
    @OnClick(R.id.btn_clear_nick_name_input_view)
    void onClearNickNameEtClick() {
        // Setting empty text fires the TextWatcher from setupInputViews, which hides this clear
        // button again; an empty input later makes saveNickName fall back to userInfo's nickname.
        mInputNickNameEt.setText("");
    }

    /**
     * 清空邮箱输入框
     */
    @OnClick(R.id.btn_clear_email_input_view)
    void onClearEmailEtClick() {
        // Same as the nickname clear: the watcher hides the button, and saveEmail will fall back
        // to userInfo's email.
        mInputEmailEt.setText("");
    }

    /**
     * Also reached from handleKeyEvent. Edits are pushed into userInfo and cached before the
     * request goes out, so the cache holds them whether or not the request succeeds.
     */
    @OnClick(R.id.back_page_img)
    void onBackClick() {
        //保存邮箱
        saveEmail();
        //保存昵称信息
        saveNickName();
        //添加用户缓存
        UserInfo.saveCache(userInfo);
        // The icon and background URL arguments stay empty strings unless onModifyImage stored an
        // upload result during this visit; the reply arrives in onModifyPersonalMessage.
        mPresenter.modifyPersonalMessage(
                RequestLogic.getModifyPersonalMessageRequest(userInfo.getNickName(),
                        userInfo.getPhone(),
                        userInfo.getEmail(),
                        userInfo.getSex(),
                        userInfo.getNote(),
                        userInfo.getId(),
                        mUploadedIconUrl,
                        mUploadedBgUrl,
                        mRealName,
                        mIdentyCardNo));
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.edit_modify_image_btn)
    void onModifyImageAction() {
        resetEditors();
        // mEditTarget is set before the popup because every later step branches on it:
        // onActivityResult picks the crop shape and output file, and onModifyImage picks which URL
        // to keep and which view to update.
        mEditTarget = TYPE_ICON;
        showActionPopup(getString(R.string.user_update_edit_image));
    }

    /**
     * 修改背景
     */
    @OnClick(R.id.edit_modify_bg_btn)
    void onModifyBackgroundImageAction() {
        resetEditors();
        mEditTarget = TYPE_BACKGROUND;
        showActionPopup(getString(R.string.user_update_edit_bg));
    }

    /**
     * 昵称点击区域
     */
    @OnClick(R.id.personal_center_nick_name_input_view)
    void onNickNameViewClick() {
        // Tapping the open nickname input area commits the text and closes both editors.
        resetEditors();
    }

    /**
     * 个性签名点击区域
     */
    @OnClick(R.id.personal_center_signature)
    void onSignatureViewClick() {
        resetEditors();
    }

    /**
     * 编辑昵称或邮箱时，直接点击基本信息区域，保存编辑的内容
     */
    @OnClick(R.id.personal_center_select_base_message)
    void onBaseMessageViewClick() {
        resetEditors();
    }

    /**
     * 重置
     */
    private void resetEditors() {
        //保存昵称等基本信息
        saveNickName();
        // Both saves run before the inputs are hidden. The input text is not cleared here, so
        // calling resetEditors twice stores the same values again.
        saveEmail();
        //关闭昵称邮箱的编辑框
        mEmailTv.setVisibility(View.VISIBLE);
        mEmailInputView.setVisibility(View.GONE);
        mNickNameTv.setVisibility(View.VISIBLE);
        mNickNameInputView.setVisibility(View.GONE);
        //清除昵称编辑框的焦点
        mInputNickNameEt.clearFocus();
        // Focusability is dropped on both inputs; onNickNameClick and onEmailClick turn it back on
        // when they open an editor.
        mInputNickNameEt.setFocusable(false);
        mInputNickNameEt.setFocusableInTouchMode(false);
        //清除邮箱编辑框焦点
        mInputEmailEt.setFocusable(false);
        mInputEmailEt.setFocusableInTouchMode(false);
        mInputEmailEt.clearFocus();
    }

    @Override
    public boolean handleKeyEvent(final int keyCode, final KeyEvent event) {
        // Whatever keyCode arrives, the save and modify request run first and the base class then
        // handles the event.
        onBackClick();
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public void bindDataToView(View rootView) {
        // mActivity is captured first because the helpers below and later callbacks use it. The
        // getUserInfo reply reaches onGetUserInfo, which only refreshes the screen while
        // mExitAfterSave is false.
        mActivity = getActivity();
        mPresenter.getUserInfo(RequestLogic.getPageRequest());
        // 初始化输入框
        setupInputViews();
        // 调整布局
        adjustTitleBarPadding();
    }

    /**
     * 根据版本控制标题的位置(4.4+)
     */
    private void adjustTitleBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = SystemUiUtils.getStatusBarHeight(mActivity);
            // On 4.4 and up the title bar gets a top margin equal to the status bar height,
            // keeping its other margins. The cast assumes the title's parent is a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRlTitle.getLayoutParams();
            params.setMargins(params.leftMargin, statusBarHeight, params.rightMargin, params.bottomMargin);
            mRlTitle.setLayoutParams(params);
        }
    }

    /**
     * 初始化输入框
     */
    private void setupInputViews() {
        //清空用户名输入框文字
        mInputNickNameEt.setText("");
        //清空邮箱输入框文字
        mInputEmailEt.setText("");

        // Both inline editors start hidden with empty text, and only the read-only rows show.
        mNickNameInputView.setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.GONE);

        mNickNameTv.setVisibility(View.VISIBLE);
        // The nick_name and email preferences are cleared next, so refreshUserInfo shows server
        // values until an edit in this visit stores a new one.
        mEmailTv.setVisibility(View.VISIBLE);

        //清空已存储的用户名
        PreferenceUtils.putString(getActivity(), "nick_name", "");
        //清空已存储的邮箱
        PreferenceUtils.putString(getActivity(), "email", "");
        //监听用户名是情空输入框的button显示与隐藏
        mInputNickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the input has text: typing one character shows
                // it, and clearing the text hides it.
                mClearNickNameBtn.setVisibility(mInputNickNameEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //监听清空邮箱输入框的button显示与隐藏
        mInputEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same visibility rule for the email clear button.
                mClearEmailBtn.setVisibility(mInputEmailEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置用户名输入框限制规则
        TextLengthFilter.setMaxLength(getActivity(), mInputNickNameEt, 20, "");
        //设置邮箱名输入框限制规则
        TextLengthFilter.setMaxLength(getActivity(), mInputEmailEt, 50, "");

        // 改变背景高度
        int screenwidth = DensityUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = mBannerIcon.getLayoutParams();
        // Banner height is screen width / 3 minus 48dp in integer pixels; for example, a
        // 1080-px-wide screen where 48dp is 144 px gives 360 − 144 = 216 px.
        params.height = screenwidth / 3 - DensityUtils.dp2px(context, 48.0F);
        mBannerIcon.setLayoutParams(params);
    }

    /**
     * 刷新数据
     */
    private void refreshUserInfo() {
        // Falls back to UserInfo.getCurrentUser when userInfo is null; with no user at all the
        // host activity is finished and nothing is drawn.
        if (userInfo == null) {
            userInfo = UserInfo.getCurrentUser();
            if (userInfo == null) {
                // 无用户,退出
                mActivity.finish();
                return;
            }
        }
        // Reset from userInfo on every refresh, so the identity fields sent on back match the user
        // object being drawn.
        mRealName = userInfo.getRealName();
        mIdentyCardNo = userInfo.getIdentityCardNo();
        UserInfo user = userInfo;
        // 更新背景图
        String bgUrl = user.getBgImg();
        // The banner's tag holds the URL last shown. With no tag, the image loads through a
        // listener that also resizes the banner frame; with a different URL it is redisplayed
        // without the resize; the same URL does nothing.
        String tag = (String) mBannerIcon.getTag();
        if (TextUtils.isEmpty(tag)) {
            ImageLoaderUtils.loadImage2(9, bgUrl, new PhotoLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mBannerIcon.setImageBitmap(loadedImage);
                    adjustBannerHeight();
                }
            });
            mBannerIcon.setTag(bgUrl);
        } else if (!tag.equals(bgUrl)) {
            ImageLoaderUtils.displayWithDefaultOptions(9, mBannerIcon, bgUrl);
            mBannerIcon.setTag(bgUrl);
        }
        // An empty background URL ends with the bundled banner image and a resize, whichever tag
        // branch ran above.
        if (TextUtils.isEmpty(bgUrl)) {
            mBannerIcon.setImageResource(R.mipmap.icon_personal_center_banner);
            adjustBannerHeight();
        }
        // 更新头像
        String iconUrl = user.getIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            // An empty icon URL is still passed to the loader here, and the bundled default avatar
            // is set further down.
            ImageLoaderUtils.displayWithDefaultOptions(1, mUserIcon, "");
        }
        // Same tag scheme as the banner. On the first refresh the icon is both displayed directly
        // and loaded through a listener that sets the bitmap on completion; a changed URL is
        // redisplayed, and an unchanged one is skipped.
        String image_tag = (String) mUserIcon.getTag();
        if (TextUtils.isEmpty(image_tag)) {
            ImageLoaderUtils.displayWithDefaultOptions(1, mUserIcon, iconUrl);
            ImageLoaderUtils.loadImage2(1, iconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mUserIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            mUserIcon.setTag(iconUrl);
        } else if (!image_tag.equals(iconUrl)) {
            ImageLoaderUtils.displayWithDefaultOptions(1, mUserIcon, iconUrl);
            mUserIcon.setTag(iconUrl);
        }
        // An empty icon URL ends with the bundled default avatar.
        if (TextUtils.isEmpty(iconUrl)) {
            mUserIcon.setImageResource(R.mipmap.icon_user_default);
        }

        // Values stored locally override the server values and are copied into userInfo. nick_name
        // and email are cleared in setupInputViews, and signature, sex and phone_number in onCreate,
        // so only edits from this visit win.
        String nickNameStr = PreferenceUtils.getStringWithDefault(getActivity(), "nick_name", "");
        String emailStr = PreferenceUtils.getStringWithDefault(getActivity(), "email", "");
        String phoneStr = PreferenceUtils.getStringWithDefault(getActivity(), "phone_number", "");
        String signStr = PreferenceUtils.getStringWithDefault(getActivity(), "signature", "");
        // -1 means no sex was stored during this visit, matching the value onCreate writes.
        int sex = PreferenceUtils.getIntWithDefault(getActivity(), "sex", -1);
        // 设置用户名称
        if (TextUtils.isEmpty(nickNameStr)) {
            mUserNickNameTv.setText(user.getNickName());
            mNickNameTv.setText(user.getNickName());
        } else {
            mUserNickNameTv.setText(nickNameStr);
            mNickNameTv.setText(nickNameStr);
            userInfo.setNickName(nickNameStr);
        }
        // 设置邮箱
        if (TextUtils.isEmpty(emailStr)) {
            mEmailTv.setText(user.getEmail());
        } else {
            mEmailTv.setText(emailStr);
            userInfo.setEmail(emailStr);
        }
        // 设置手机号码
        if (TextUtils.isEmpty(phoneStr)) {
            mPhoneTv.setText(user.getPhone());
        } else {
            mPhoneTv.setText(phoneStr);
            userInfo.setPhone(phoneStr);
        }
        // 设置性别
        if (-1 == sex) {
            // Sex codes: 1 shows the man string, 2 the woman string, 0 the private string; any
            // other code leaves the text unchanged.
            if (1 == user.getSex()) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_man));
            } else if (2 == user.getSex()) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_woman));
            } else if(user.getSex() == 0) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_private));
            }
        }else{
            if (1 == sex) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_man));
            } else if (2 == sex) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_woman));
            }else if (sex == 0) {
                mSexTv.setText(mSexTv.getResources().getString(R.string.select_sex_private));
            }
            // user and userInfo are the same object here, so the stored sex is what onBackClick
            // sends.
            user.setSex(sex);
        }
            //识别认证
        if (!TextUtils.isEmpty(userInfo.getIdentityCardNo(  ))) {
            // A non-empty card number marks the user as verified: the row stops taking clicks and
            // the prompt becomes invisible while keeping its layout space.
            mIdentifyTv.setText("已实名");
            mIdentifyRl.setClickable(false);
            llIdentify.setVisibility(View.INVISIBLE);
        } else {
            llIdentify.setVisibility(View.VISIBLE);
            mIdentifyTv.setText("未认证");
            mIdentifyRl.setClickable(true);
        }

        // 设置签名
        if (TextUtils.isEmpty(signStr)) {
            setSignature(user.getNote());
        } else {
            setSignature(signStr);
            // Copied into the same object, so the locally stored signature is sent on back.
            user.setNote(signStr);
        }
        //根据登录类型显示或隐藏修改密码
        if (userInfo.getLoginType() > 0) {
            mModifyPasswordLayout.setVisibility(View.GONE);
        } else {
            mModifyPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调整banner高度
     */
    private void adjustBannerHeight() {
        // Posting defers the work to the UI thread's queue, so the heights are read after pending
        // layout instead of immediately.
        mBannerIcon.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mBannerFrame.getLayoutParams();
                int iconHeight = mUserIcon.getHeight();
                if (iconHeight > 0) {
                    // Frame height is banner height plus half the avatar height; for example, a
                    // 216 px banner and a 180 px avatar give 306 px. While the avatar height is
                    // still 0, 48dp is added instead.
                    params.height = mBannerIcon.getHeight() + iconHeight / 2;
                } else {
                    params.height = mBannerIcon.getHeight() + DensityUtils.dp2px(context, 48.0F);
                }
                mBannerFrame.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置签名
     *
     * @param signString 签名
     */
    private void setSignature(String signString) {
        // The signature is HTML-escaped (String.valueOf turns a null note into the text null) and
        // followed by an img tag whose src is the edit icon's resource id written as a decimal
        // string.
        String end = String.format("<font color=#000000>%1$s<img src='%2$s'></font>", TextUtils.htmlEncode(String.valueOf(signString)), R.mipmap.icon_edit);

        // 带图标文字设置
        mPersonalSignatureTv.setText(Html.fromHtml(end, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The getter turns src back into that resource id, which Integer.valueOf requires
                // to be numeric. The icon is drawn at a fixed 48×48 px.
                int id = Integer.valueOf(source);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, 48, 48);
                return drawable;
            }
        }, new ImageTagHandler(getActivity())));
        // 设置tv中的链接可以点击
        mPersonalSignatureTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 签名编辑图标的标签处理
     */
    public class ImageTagHandler implements Html.TagHandler {
        /**
         * Records the output length when an img tag opens and again when it closes, then marks
         * that range with EditSignatureSpan.
         */
        private final Context mContext;
        /**
         * Offsets are kept between the opening and closing calls, so one handler tracks a single
         * img at a time.
         */
        private int mSpanStart = 0;
        private int mSpanEnd = 0;

        public ImageTagHandler(Context cxt) {
            mContext = cxt;
        }

        @Override
        public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
            // The tag name is compared in lower case, so IMG and img match alike.
            if (tag.toLowerCase().equals("img")) {
                if (opening) {
                    mSpanStart = output.length();
                } else {
                    mSpanEnd = output.length();
                    // 设置图标可点击的span
                    output.setSpan(new EditSignatureSpan(), mSpanStart, mSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        /**
         * 编辑签名Span
         */
        private class EditSignatureSpan extends ClickableSpan implements View.OnClickListener {

            @Override
            public void onClick(View widget) {
                // Returns when the fragment is detached or no user is loaded; otherwise it commits
                // inline edits and opens the signature editor with the current note.
                if (getActivity() == null || userInfo == null) {
                    return;
                }
                resetEditors();
                PageNavigator.jumpToEditSignature(getActivity(), userInfo.getNote());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in the link color without an underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These three values reset only when the fragment is created, not on each resume, so a
        // value stored while a child page is open survives the return and refreshUserInfo applies
        // it.
        super.onCreate(savedInstanceState);
        //清空已存储的签名
        PreferenceUtils.putString(getActivity(), "signature", "");
        PreferenceUtils.putInt(getActivity(), "sex", -1);
        PreferenceUtils.putString(getActivity(), "phone_number", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached before refreshing. userInfo is replaced by the current user on
        // each resume, and refreshUserInfo then reapplies this visit's stored edits on top.
        mPresenter.attach(this);
        userInfo = UserInfo.getCurrentUser();
        refreshUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void onUserRegister(LoginResponse response) {

    }

    @Override
    public void onUserLogin(LoginResponse response) {

    }

    @Override
    public void onGetUserInfo(LoginResponse response) {
        // 获取用户信息后刷新，保存成功后则退出
        if (response.isSuccess()) {
            // After a successful save the fresh user is cached and the page leaves without
            // refreshing; the null check below guards only the refresh path.
            UserInfo user = response.getResult();
            if (mExitAfterSave) {
                //保存用户信息
                UserInfo.saveCache(user);
                getActivity().onBackPressed();
                return;
            }
            if (user != null) {
                userInfo = user;
                refreshUserInfo();
            }
        } else {
            //用于请求失败 显示失败原因
            ToastUtils.getInstance().showShort(response.getMessage());
            // A failed fetch after saving still leaves the page once the message is shown.
            if (mExitAfterSave) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onThirdPartyLogin(LoginResponse response) {

    }

    @Override
    public void onSendVerificationCode(CommonResponse response) {

    }

    @Override
    public void onModifyPassword(CommonResponse response) {

    }

    /**
     * 初始化显示选则头像
     *
     * @param from 标题
     */
    private void showActionPopup(String from) {
        // A new popup is built each time, titled by from and shown at the bottom centre of the
        // root layout.
        mActionPopup = new SelectPicPopupWindow(getActivity(), from, mPopupClickListener, false);
        mActionPopup.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popup按钮监听
     */
    private View.OnClickListener mPopupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes and the system bottom bar is hidden before acting. The delete
            // button does nothing further.
            mActionPopup.dismiss();
            SystemUiUtils.hideBottomUIMenu(mActivity);
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    // 从相册中选取
                    pickPhoto();
                    break;
                case R.id.btn_take_photo:
                    // 拍照
                    takePhoto();
                    break;
                case R.id.btn_delete_photo:
                    break;
            }
        }
    };
    public void takePhoto() {
        try {
            if (getActivity() == null) {
                return;
            }
            //申请权限
            PermissionHelper.createPermissions(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (!granted) {
                        ToastUtils.getInstance().showShort(getString(R.string.request_permissions_faild));
                        return;
                    }
                    openCamera();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选取照片
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    private void openCamera() {
        // mCameraFile must be set before the camera opens, because onActivityResult builds the
        // crop Uri from it. Names are timestamped to the second, so they repeat within one second.
        mCameraFile = new File(FileUtils.getImageDir(), createImageFileName());
        // 调用系统拍照程序 拍照
        CameraUtils.takePicture(mActivity, REQUEST_TAKE_PHOTO, mCameraFile);
    }

    /**
     * 页面返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving mEditTarget and the stored files as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (TYPE_ICON == mEditTarget) {
                    // The crop for a camera result reads the file the camera was given, not the
                    // result Intent.
                    cropIcon(Uri.fromFile(mCameraFile));
                } else if(TYPE_BACKGROUND == mEditTarget) {
                    cropBackground(Uri.fromFile(mCameraFile));
                }
                break;
            case REQUEST_PICK_PHOTO:
                if(TYPE_ICON == mEditTarget) {
                    // Gallery results carry the chosen image's Uri; a null data is skipped.
                    if (data != null) {
                        cropIcon(data.getData());
                    }
                } else if (TYPE_BACKGROUND == mEditTarget) {
                    if (data != null) {
                        cropBackground(data.getData());
                    }
                }
                break;
            case REQUEST_CROP:
                if(TYPE_ICON == mEditTarget) {
                    // Uploads the output file chosen when the crop was started; the reply reaches
                    // onModifyImage, which again branches on mEditTarget.
                    mPresenter.uploadAvatar(mIconCropFile, "0");
                } else if(TYPE_BACKGROUND == mEditTarget) {
                    mPresenter.uploadAvatar(mBgCropFile, "0");
                }
                break;
            case IDENTIFY_REQUEST_CODE://实名认证完成后 返回
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        //获取真实名字
                        mRealName = bundle.getString("fragment_params_2", "");
                        //获取身份证
                        mIdentyCardNo = bundle.getString("fragment_params_3", "");
                        userInfo.setIdentityCardNo(mIdentyCardNo);
                        userInfo.setRealName(mRealName);
                    }
                }
                break;

        }
    }

    /**
     * 创建名称图
     * @return 文件名
     */
    private String createImageFileName() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // IMG is quoted, so it is literal text, and the result reads IMG_ followed by
        // yyyyMMdd_HHmmss in the default time zone, plus .png.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(date);
        return timeStamp + ".png";
    }
    /**
     * 创建头像图片名
     * @return 文件名
     */
    private String createIconFileName() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Same pattern with an ICON_ prefix, used for the avatar crop output.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'ICON'_yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(date);
        return timeStamp + ".png";
    }
    /**
     * 创建背景图片名
     * @return 文件名
     */
    private String createBgFileName() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Same pattern with a BAG_ prefix, used for the banner crop output.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'BAG'_yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(date);
        return timeStamp + ".png";
    }

    /**
     * 调用系统裁剪 头像
     */

    private void cropIcon(Uri uri) {
        // Asks the system crop activity for a square crop scaled to 200×200, written to a new
        // timestamped file instead of being returned in the Intent, since return-data is false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 裁剪框的宽高比例(全部设置为1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 裁剪后的输出图片的宽高(全部设置为200*200)
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        // mIconCropFile is set here because the REQUEST_CROP result uploads exactly this file.
        mIconCropFile = new File(FileUtils.getImageDir(), createIconFileName());
        intent.putExtra("output", Uri.fromFile(mIconCropFile));
        // 图片输出规则
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 调用系统裁剪 背景
     */

    private void cropBackground(Uri uri) {
        // Same as cropIcon but with a 2:1 frame scaled to 300×150; for example, a 300-px-wide crop
        // yields a 150-px-tall image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        // mBgCropFile is set here because the REQUEST_CROP result uploads exactly this file.
        mBgCropFile = new File(FileUtils.getImageDir(), createBgFileName());
        intent.putExtra("output", Uri.fromFile(mBgCropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 图片输出规则
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onModifyImage(UploadImageResponse response) {
        // Missing or empty results are ignored; otherwise the first URL is kept, and mEditTarget
        // decides whether it counts as banner or avatar, so it must not change between crop and
        // reply.
        if (response == null || response.getResult() == null || response.getResult().isEmpty()) {
            return;
        }
        if (TYPE_BACKGROUND == mEditTarget) {
            mUploadedBgUrl = response.getResult().get(0);
            if (mBgCropFile != null) {
                // The banner is shown from the local crop file rather than the uploaded URL, then
                // the frame is resized.
                ImageLoaderUtils.loadImage2(9, "file://" + mBgCropFile.getPath(), new PhotoLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mBannerIcon.setImageBitmap(loadedImage);
                        adjustBannerHeight();
                    }
                });
            }
        } else if (TYPE_ICON == mEditTarget) {
            mUploadedIconUrl = response.getResult().get(0);
            if (mIconCropFile != null) {
                // The avatar is likewise shown from the local crop file.
                ImageLoaderUtils.displayWithDefaultOptions(1, mUserIcon,
                        "file://" + mIconCropFile.getPath());
            }
        }
    }

    /**
     * 保存昵称等基本信息
     */
    private void saveNickName() {
        String nickName = mInputNickNameEt.getText().toString();
        // A non-empty input is stored in the nick_name preference, shown and copied into userInfo.
        // An empty one clears the preference and redisplays userInfo's nickname, which may already
        // hold an earlier edit. Requires userInfo to be non-null.
        if (!TextUtils.isEmpty(nickName)) {
            PreferenceUtils.putString(getActivity(), "nick_name", nickName);
            mNickNameTv.setText(nickName);
            userInfo.setNickName(nickName);
        }else {
            PreferenceUtils.putString(getActivity(), "nick_name", "");
            mNickNameTv.setText(userInfo.getNickName());
        }
    }

    /**
     * 保存邮件等基本信息
     */
    private void saveEmail() {
        String email = mInputEmailEt.getText().toString();
        // Same rules as saveNickName, applied to the email preference and userInfo's email.
        if (!TextUtils.isEmpty(email)) {
            PreferenceUtils.putString(getActivity(), "email", email);
            mEmailTv.setText(email);
            userInfo.setEmail(email);
        }else {
            PreferenceUtils.putString(getActivity(), "email", "");
            mEmailTv.setText(userInfo.getEmail());
        }
    }

    @Override
    public void onModifyPersonalMessage(LoginResponse response) {
        // A null response leaves the page at once. On success, mExitAfterSave makes the follow-up
        // getUserInfo reply cache the fresh user and leave; a failure only shows the message and
        // stays.
        if(response == null){
            getActivity().onBackPressed();
        }else{
            if (response.isSuccess()) {
                if (getActivity() != null) {
                    mExitAfterSave = true;
                    mPresenter.getUserInfo(RequestLogic.getPageRequest());
                }
            } else {
                ToastUtils.getInstance().showLong(response.getMessage());
            }
        }
    }
}
