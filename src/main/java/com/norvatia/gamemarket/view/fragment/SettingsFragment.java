/*
 * Runs the settings screen. Seven switches mirror boolean preferences: bindDataToView builds
 * helpers and calls initSettings, which attaches listeners and loads stored states, and
 * onCheckedChanged writes every later flip back under the switch's key. Row taps go through one
 * click handler to a clear-cache dialog, a logout dialog, a version check, page navigation or a
 * folder picker. The picker's answer returns through onActivityResult and becomes the stored
 * download path. Cache size is measured on an IO thread and shown on the main thread. A confirmed
 * clean deletes folders, database tables and download tasks, then re-measures.
 */
package com.norvatia.gamemarket.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.db.GameDbCleaner;
import com.norvatia.gamemarket.download.DownloadTaskManager;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.callback.VersionUpdateCallback;
import com.norvatia.gamemarket.presenter.history.VersionPresenter;
import com.norvatia.gamemarket.settings.AppConstants;
import com.peldavex.weaving.params.DeviceParams;
import com.norvatia.gamemarket.utils.AppVersionUtils;
import com.norvatia.gamemarket.utils.CacheCleaner;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.VersionChecker;
import com.norvatia.gamemarket.view.view.CleanCacheDialog;
import com.norvatia.gamemarket.view.view.CustomCleanCacheDialog;
import com.norvatia.gamemarket.view.view.CustomTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, VersionUpdateCallback, CleanCacheDialog.CleanCacheActionListener {
    private static final String TAG = "SettingsFragment";

    @BindView(R.id.setting_scroll_view)
    ScrollView mScrollView;

    //当前版本   更多操作
    @BindView(R.id.setting_current_version_btn_more_view)
    RelativeLayout mSettingCurrentVersionBtnMoreView;

    @BindView(R.id.setting_cache_clear_layout)
    RelativeLayout mCacheClearBtn;

    // 关于我们       更多操作
    @BindView(R.id.setting_about_us_btn_more_view)
    RelativeLayout mSettingAboutUsBtnMoreView;

    @BindView(R.id.btn_settings_download_only_wifi)
    SwitchButton mDownloadOnlyWifiSwitch;

    @BindView(R.id.btn_settings_download_image_only_wifi)
    SwitchButton mDownloadImageOnlyWifiSwitch;

    @BindView(R.id.btn_settings_auto_download_wifi)
    SwitchButton mAutoDownloadInWifiSwitch;

    @BindView(R.id.btn_settings_prompt_after_download_finish)
    SwitchButton mNotificationAfterDownloadSwitch;

    @BindView(R.id.btn_settings_after_auto_install)
    SwitchButton mInstallAfterDownloadSwitch;

    @BindView(R.id.btn_settings_after_install_delete)
    SwitchButton mDeleteAfterDownloadSwitch;

    @BindView(R.id.btn_settings_prompt_notification)
    SwitchButton mNotificationUpdateSwitch;


    @BindView(R.id.tv_setting_save_path)
    CustomTextView mSavePathTv;

    @BindView(R.id.tv_current_version_name)
    CustomTextView tvVsersion;

    @BindView(R.id.setting_using_help)
    RelativeLayout mRlUsingHelp;

    //退出登陆
    @BindView(R.id.settings_logout_layout)
    TextView mSettingsLogoutLayout;

    /**
     * Created in bindDataToView and used only by the current-version row tap.
     */
    private VersionChecker versionChecker;

    /**
     * Created lazily on a clear-cache tap and set back to null when the dialog is cancelled or
     * confirmed, so each later tap builds a new one.
     */
    private CleanCacheDialog cleanCacheDialog;

    /**
     * Built once and reused; its action listener is attached only when it is first built.
     */
    private CustomCleanCacheDialog logoutDialog;

    private Context mContext;

    private UMShareAPI shareApi = null;
    GameApplication app = null;

    @BindView(R.id.tv_cache_size)
    CustomTextView mTvCacheSize;


    /**
     * Created in bindDataToView and attached in every onResume, so onResume relies on
     * bindDataToView having run first.
     */
    private VersionPresenter cacheCleanPresenter;
    /**
     * All four callbacks are empty, so the result of the deleteOauth call made on logout is not
     * acted on.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * One handler covers eight row ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.setting_cache_clear_layout, R.id.settings_logout_layout, R.id.setting_current_version_btn_more_view, R.id.setting_about_us_btn_more_view, R.id.setting_copyright_protection_btn_more_view,
                R.id.setting_feedback_help, R.id.setting_download_path_layout, R.id.setting_using_help})
    void onSettingDownloadPathClick(View view) {
        switch (view.getId()) {
            case R.id.setting_cache_clear_layout: //清除缓存

                // The size string from getCacheSize is compared with three zero spellings,
                // ignoring case. For example, "0.0B" only shows a toast, while "12.5MB" opens the
                // confirmation dialog. The size is computed on the main thread here, once per
                // comparison.
                if("0KB".equalsIgnoreCase(getCacheSize()) || "0B".equalsIgnoreCase(getCacheSize()) || "0.0B".equalsIgnoreCase(getCacheSize())){
                    ToastUtils.getInstance().showLong(getString(R.string.without_cache_clean));
                }else{
                    if (cleanCacheDialog == null) {
                        cleanCacheDialog = new CleanCacheDialog(getActivity());
                    }
                    // Set again on every tap, so the dialog always reports back to this fragment
                    // through onConfirm2 and onCancel2.
                    cleanCacheDialog.setCleanCacheActionListener(this);

                    cleanCacheDialog.show();
                }
                break;
            case R.id.settings_logout_layout:
                showLogoutDialog();
                break;
            case R.id.setting_current_version_btn_more_view: //当前版本
                versionChecker.onVersionUpdate(false);
                break;
            case R.id.setting_about_us_btn_more_view: //关于我们
                PageNavigator.jumpToAboutUsFragment(getActivity());
                break;
            case R.id.setting_copyright_protection_btn_more_view://版权保护声明
                PageNavigator.jumpToCopyrightProtectionFragment(getContext());
                break;
            case R.id.setting_feedback_help://意见反馈
                PageNavigator.jumpToHelpAndBackFragment(mContext);
                break;
            case R.id.setting_download_path_layout://下载路径
                // Opens a folder picker that starts at the path currently shown. The chosen folder
                // comes back in onActivityResult when the request code equals
                // AppConstants.defaultFlags.
                new com.leon.lfilepickerlibrary.LFilePicker()
                        .withActivity(getActivity())
                        .withRequestCode(AppConstants.defaultFlags)
                        .withTitle("设置" + getString(R.string.settings_download_location))
                        .withIconStyle(0)
                        .withBackIcon(2)
                        .withNotFoundBooks("请择存放目录")
                        .withStartPath(mSavePathTv.getText().toString())
                        .start();
                break;

            // This row has no action on tap.
            case R.id.setting_using_help://使用帮助
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached again on every resume.
        cacheCleanPresenter.attach(this);
        // The application object is looked up only on the first resume.
        if (app == null) {
            app = (GameApplication) getActivity().getApplication();
        }
        // Only hides the logout row; nothing here shows it again once hidden.
        if (!GameApplication.refreshLoginFlag()) {
            mSettingsLogoutLayout.setVisibility(View.GONE);
        }
        // Re-read on every resume because initSettings does not set this switch. If the stored
        // value differs, the attached listener writes the same value back.
        mDeleteAfterDownloadSwitch.setChecked(PreferenceUtils.getBoolean2(getActivity(), "download_after_auto_delete"));
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    public void bindDataToView(View view) {
        // mContext is set before initSettings, which reads and writes the download path through
        // it.
        mContext = getActivity();
        versionChecker = new VersionChecker(getActivity());
        shareApi = UMShareAPI.get(getActivity());
        cacheCleanPresenter = new VersionPresenter();
        // Turns off the overscroll effect at the ends of the scroll view.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        initSettings();
    }

    /**
     * Listeners are attached before the states are loaded, so any switch the loading flips writes
     * its value straight back. For example, on first run "prompt_after_download_finish" is unset
     * and defaults to true; if the switch started unchecked, true is then stored. The
     * delete-after-install switch is loaded in onResume instead.
     */
    private void initSettings() {
        // WiFi模式下下载
        mDownloadOnlyWifiSwitch.setOnCheckedChangeListener(this);
        // 只有联网下才加载图片
        mDownloadImageOnlyWifiSwitch.setOnCheckedChangeListener(this);
        // Wi-Fi下自动下载游戏更新包
        mAutoDownloadInWifiSwitch.setOnCheckedChangeListener(this);
        // 下载完成后弹出安装通知
        mNotificationAfterDownloadSwitch.setOnCheckedChangeListener(this);
        // 下载完成后自动安装
        mInstallAfterDownloadSwitch.setOnCheckedChangeListener(this);
        // 安装完成后自动删除已下载安装包
        mDeleteAfterDownloadSwitch.setOnCheckedChangeListener(this);
        // 后台更新提示
        mNotificationUpdateSwitch.setOnCheckedChangeListener(this);


        // The listener is already attached, so a change made here is passed to onCheckedChanged.
        mNotificationAfterDownloadSwitch.setCheckedImmediately(PreferenceUtils.getBooleanWithDefault(getActivity(), "prompt_after_download_finish", true));
        //WIFI下载
        mDownloadOnlyWifiSwitch.setCheckedImmediately(PreferenceUtils.getBoolean2(getActivity(), "download_only_wifi"));
        // 只有联网下才加载图片
        mDownloadImageOnlyWifiSwitch.setCheckedImmediately(PreferenceUtils.getBoolean2(getActivity(), "download_image_only_wifi"));
        //Wi-Fi下自动下载游戏更新包
        mAutoDownloadInWifiSwitch.setCheckedImmediately(PreferenceUtils.getBoolean2(getActivity(), "auto_download_wifi"));
        //下载完成后弹出安装通知
        mNotificationAfterDownloadSwitch.setCheckedImmediately(PreferenceUtils.getBooleanWithDefault(getActivity(), "prompt_after_download_finish", true));
        //下载完成后自动安装
        mInstallAfterDownloadSwitch.setCheckedImmediately(PreferenceUtils.getBooleanWithDefault(getActivity(), "download_after_auto_install", true));
        // 后台更新提示
        mNotificationUpdateSwitch.setCheckedImmediately(PreferenceUtils.getBooleanWithDefault(getActivity(), "notification_prompt_update", true));


        // An empty default marks "no path saved yet"; in that case the default download path is
        // computed, stored and shown, so later reads find a value.
        String savedPath = PreferenceUtils.getStringWithDefault(mContext, "download_path", "");
        if (TextUtils.isEmpty(savedPath)) {
            String defaultPath = FileUtils.getDefaultDownloadPath();
            PreferenceUtils.putString(mContext, "download_path", defaultPath);
            mSavePathTv.setText(defaultPath);
        } else {
            mSavePathTv.setText(savedPath);
        }

        if(!GameApplication.refreshLoginFlag()){
            mSettingsLogoutLayout.setVisibility(View.GONE);
        }
        // Fills the version_name format string with the app's version name.
        String versionText = String.format(getString(R.string.version_name),AppVersionUtils.getVersionName(getActivity()));
        tvVsersion.setText(versionText);

        // The size label is filled in later, on the main thread, once the background measurement
        // finishes.
        refreshCacheSize();

        // A filmType of 0 hides the using-help row; any other value shows it.
        if(DeviceParams.getFilmParameter().filmType == 0){
            mRlUsingHelp.setVisibility(View.GONE);
        }else{
            mRlUsingHelp.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs on the calling thread and falls back to "0KB" if measuring throws, which the
     * clear-cache check then treats as no cache.
     */
    private String getCacheSize(){

        String cacheSize = "0KB";
        try {
            cacheSize = PackageUtils.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }


    /**
     * Maps 2 to WEIXIN and 3 to SINA. Any other value, including the default 0, gives QQ.
     */
    private SHARE_MEDIA getShareMedia(int type) {
        return (type == 2) ? SHARE_MEDIA.WEIXIN : ((type == 3) ? SHARE_MEDIA.SINA : SHARE_MEDIA.QQ);
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new CustomCleanCacheDialog(getActivity(), getString(R.string.dialog_title_login_out),
                    getString(R.string.login_out_shure), getString(R.string.op_cancel), getString(R.string.op_ok));
            logoutDialog.setCustomerDialogActionListener(new CustomCleanCacheDialog.CustomerDialogActionListener() {
                @Override
                public void onOk() {
                    // With no stored login type, 0 maps to QQ in getShareMedia.
                    int loginType = PreferenceUtils.getIntWithDefault(GameApplication.instance, "third_login_type",0);
                    // Removes the third-party authorization for the platform used to log in before
                    // the local login data is cleared.
                    shareApi.deleteOauth(getActivity(), getShareMedia(loginType), authListener);
                    UserInfo.deleteAllLoginList();
                    logoutDialog.dismiss();
                    // The login flag is cleared before UserInfo.logout. onResume and initSettings
                    // read this flag to decide whether the logout row is shown.
                    GameApplication.setLoginFlag(false);
                    UserInfo.logout();

                    // finish only schedules the activity to close, so getActivity() is still
                    // usable to start the login page on the next line.
                    getActivity().finish();
                    PageNavigator.jumpToLoginFragment(getActivity());


                }

                @Override
                public void onCancel() {
                    logoutDialog.dismiss();
                }
            });
        }
        logoutDialog.show();
    }

    /**
     * Confirm callback from CleanCacheDialog, which starts the clean.
     */
    @Override
    public void onConfirm2() {
        cleanCache();
    }

    /**
     * Dropping the dialog here means the next clear-cache tap builds a fresh one.
     */
    @Override
    public void onCancel2() {
       cleanCacheDialog.dismiss();
       cleanCacheDialog = null;
    }




    /**
     * The dialog is closed and dropped before the background work starts, so a repeat tap must
     * create a new dialog.
     */
    private void cleanCache() {
        cleanCacheDialog.dismiss();
        cleanCacheDialog = null;

        // Four directories are cleared: the app file directory, the image directory, and the
        // internal and external cache directories.
        Observable.just(new String[]{FileUtils.getFileDir(),FileUtils.getImageDir(),
                getActivity().getCacheDir().getPath(),getActivity().getExternalCacheDir().getPath()
        }).map(new Func1<String[], Object>() {
            @Override
            public Object call(String[] o) {
                return cleanCaches(o);
            }

            public Object cleanCaches(String[] o) {
                // The steps run in this order on the IO thread: delete the folders, wait one
                // second, clear all database tables, then clear the download task list.
                try {
                    CacheCleaner.deleteFolders(getActivity(), o);
                    Thread.sleep(1000);
                    GameDbCleaner.clearAllTables();

                    DownloadTaskManager manager = new DownloadTaskManager();
                    manager.clearTasks();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The value is ignored; the subscriber only needs to know the work finished.
                return null;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Measures the cache again so the label shows the size after deletion.
                refreshCacheSize();
                // The application's context, as the user may have left the screen meanwhile.
                ToastUtils.getInstance().showShort(GameApplication.instance.getString(R.string.clean_success));

                // Resets the "tariff_tips" flag to false after every successful clean.
                PreferenceUtils.putBoolean(GameApplication.instance,"tariff_tips",false);
            }
        });
    }

    /**
     * The version callback's response is not used here.
     */
    @Override
    public void versionUpdate(VersionUpdateResponse response) {

    }

    /**
     * The TextView is passed along but does not affect the measurement, which runs on an IO
     * thread. The resulting string is formatted into cache_size_name on the main thread, falling
     * back to "0KB" if measuring throws.
     */
    private void refreshCacheSize() {
        Observable.just(mTvCacheSize).map(new Func1() {
            @Override
            public Object call(Object o) {
                return getCacheSizeText((TextView)o);
            }

            public String getCacheSizeText(TextView o) {
                String cacheSize = "0KB";
                try {
                    cacheSize = PackageUtils.getTotalCacheSize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cacheSize;
            }
        })
       .subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(new Action1<String>() {
           @Override
           public void call(String cacheSize) {
               // getString throws if the fragment is no longer attached when the result arrives,
               // so the label update is skipped in that case.
               try {
                   mTvCacheSize.setText(String.format(getString(R.string.cache_size_name), cacheSize));
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });
    }

    /**
     * Each switch id is mapped to its preference key, and the new state is stored. This also runs
     * for changes made while initSettings or onResume load the states.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_settings_download_only_wifi:
                PreferenceUtils.putBoolean(getActivity(), "download_only_wifi", isChecked);
                break;
            case R.id.btn_settings_download_image_only_wifi:
                PreferenceUtils.putBoolean(getActivity(), "download_image_only_wifi", isChecked);
                break;
            case R.id.btn_settings_auto_download_wifi:
                PreferenceUtils.putBoolean(getActivity(), "auto_download_wifi", isChecked);
                break;
            case R.id.btn_settings_prompt_after_download_finish:
                PreferenceUtils.putBoolean(getActivity(), "prompt_after_download_finish", isChecked);
                break;
            case R.id.btn_settings_after_auto_install:
                PreferenceUtils.putBoolean(getActivity(), "download_after_auto_install", isChecked);
                break;
            case R.id.btn_settings_after_install_delete:
                PreferenceUtils.putBoolean(getActivity(), "download_after_auto_delete", isChecked);
                break;
            case R.id.btn_settings_prompt_notification:
                PreferenceUtils.putBoolean(getActivity(), "notification_prompt_update", isChecked);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件选择模式
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.defaultFlags) {
            List<String> list = data.getStringArrayListExtra(com.leon.lfilepickerlibrary.utils.Constant.RESULT_INFO);
            // A null or empty list leaves the shown and stored path unchanged. Otherwise only the
            // first entry is used, for both display and storage.
            if (list != null && list.size() > 0) {
                // 下载保存路径
                mSavePathTv.setText(list.get(0));
                PreferenceUtils.putString(mContext, "download_path", list.get(0));
            }
        }
    }
}
