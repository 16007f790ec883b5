/*
 * Hosts one second-level page as a fragment inside the second_content container, picking the page
 * from the int extra fragment_index and the title from fragment_title. initPresenter first turns a
 * VIEW intent's type query parameter into that index, then showFragment builds the matching
 * fragment, sets up the title bar for it and commits it. The committed fragment is kept in
 * currentFragment, which later receives window focus changes, the back key (for the personal
 * center page) and activity results. Back from the search view goes through exitPage, which
 * ignores double clicks before closing.
 */
package com.norvatia.gamemarket.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.callback.WindowFocusCallback;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.view.fragment.AboutUsFragment;
import com.norvatia.gamemarket.view.fragment.BindPhoneFragment;
import com.norvatia.gamemarket.view.fragment.CopyrightProtectionFragment;
import com.norvatia.gamemarket.view.fragment.DownloadGameFragment;
import com.norvatia.gamemarket.view.fragment.EditSignatureFragment;
import com.norvatia.gamemarket.view.fragment.ForgetPasswordFragment;
import com.norvatia.gamemarket.view.fragment.HelpFeedBackFragment;
import com.norvatia.gamemarket.view.fragment.IdentifyRealNameFragment;
import com.norvatia.gamemarket.view.fragment.LoginFragment;
import com.norvatia.gamemarket.view.fragment.ModifyPasswordFragment;
import com.norvatia.gamemarket.view.fragment.MoreGameFragment;
import com.norvatia.gamemarket.view.fragment.PersonalCenterFragment;
import com.norvatia.gamemarket.view.fragment.RegisterFragment;
import com.norvatia.gamemarket.view.fragment.SelectSexFragment;
import com.norvatia.gamemarket.view.fragment.SettingsFragment;
import com.norvatia.gamemarket.view.fragment.UserAgreementFragment;
import com.norvatia.gamemarket.view.view.CommonTitleView;
import com.norvatia.gamemarket.view.view.CustomSearchView;
import com.norvatia.gamemarket.view.view.SearchPopupWindow;

/**
 * 承载二级页面的布局和fragment
 */

public class SecondaryPageActivity extends BaseActivity implements CustomSearchView.SearchViewListener {

    /**
     * Both fields are filled by SecondaryPageActivity_ViewBinding; showFragment changes the title
     * view's buttons and visibility for each page.
     */
    @BindView(R.id.title_view)
    CommonTitleView mTitleView;
    @BindView(R.id.second_drawer_layout)
    LinearLayout mDrawerLayout;
    //登录
    public static final int TYPE_LOGIN = 1;
    //注册
    public static final int TYPE_REGISTER = 2;
    //忘记密码
    public static final int TYPE_FORGET_PASSWORD = 3;
    //个人中心
    public static final int TYPE_PERSONAL_CENTER = 4;
    //修改密码
    public static final int TYPE_MODIFY_PASSWORD = 5;
    //选择性别
    public static final int TYPE_SELECT_SEX = 6;
    //编辑个性签名
    public static final int TYPE_EDIT_SIGNATURE = 7;
    //绑定手机
    public static final int TYPE_BIND_PHONE = 8;
    //设置
    public static final int TYPE_SETTINGS = 9;
    //帮助与反馈
    public static final int TYPE_HELP_FEEDBACK = 10;
    //版权保护
    public static final int TYPE_COPYRIGHT_PROTECTION = 11;
    //关于我们
    public static final int TYPE_ABOUT_US = 12;
    //用户协议
    public static final int TYPE_USER_AGREEMENT = 13;
    //更多游戏
    public static final int TYPE_MORE_GAME = 14;
    //认证
    public static final int TYPE_IDENTIFY_REAL_NAME = 15;
    //下载游戏
    public static final int TYPE_DOWNLOAD_GAME = 16;

    /**
     * Created on the first search-icon click of the more-games page and reused for later clicks.
     */
    private SearchPopupWindow searchPopup;
    /**
     * Set only when showFragment commits a fragment, and stays null for an unknown index, so the
     * forwarding methods below then pass nothing on.
     */
    private Fragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.second_activity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initPresenter() {
        // With no extras a fresh Bundle is used, so handleViewIntent and showFragment always get a
        // non-null one.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        //处理隐式启动
        handleViewIntent(bundle);
        // The left title button closes the activity for every page type.
        mTitleView.setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (bundle != null) {
            showFragment(bundle);
        }
        // This check comes after showFragment because only then does the field hold the committed
        // fragment; for the personal center page, ll_bar is hidden as well as the title view.
        if (currentFragment instanceof PersonalCenterFragment) {
            findViewById(R.id.ll_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Translates a VIEW intent's URI into fragment_index on the given bundle. The type query
     * parameter sets the final index, because its assignment comes after the id one. For example,
     * a query with type=15 yields 15 and so IdentifyRealNameFragment, while a URI without type
     * leaves the index null and the bundle untouched.
     */
    private void handleViewIntent(Bundle bundle) {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String assetId = null;
                Integer fragmentIndex = null;
                // A non-numeric id or type makes Integer.valueOf throw NumberFormatException, which
                // leaves no index.
                try {
                if (uri.getQueryParameter("id") != null) {
                    assetId = uri.getQueryParameter("id");
                    fragmentIndex = Integer.valueOf(assetId);
                }
                String appPkg = uri.getQueryParameter("appPkg");
                fragmentIndex = uri.getQueryParameter("type") != null ? Integer.valueOf(uri.getQueryParameter("type")) : null;
                } catch (NumberFormatException e) {
                    fragmentIndex = null;
                }
                if (fragmentIndex != null) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // This bundle object is the same one initPresenter then passes to
                    // showFragment, so the index reaches it directly; putExtras also stores it on
                    // the intent.
                    bundle.putInt("fragment_index", fragmentIndex);
                    intent.putExtras(bundle);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only fragments implementing WindowFocusCallback are told about focus changes.
        if (currentFragment instanceof WindowFocusCallback) {
            ((WindowFocusCallback) currentFragment).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Reads fragment_index with getInt, which gives 0 when the key is absent; 0 matches no case,
     * so nothing is committed and the page shows only the title bar. Each case creates its
     * fragment and passes it the whole bundle as arguments, so the fragment sees the index, the
     * title and any other extras.
     */
    private void showFragment(Bundle bundle) {
        //开启fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        int index = bundle.getInt("fragment_index");
        String titleText = bundle.getString("fragment_title");
        // The title is set before the switch for every index, and getString passes null when
        // fragment_title is absent.
        mTitleView.setTitleText(titleText);
        //实例化fragment
        Fragment currentFragment = null;
        switch (index) {
            case TYPE_LOGIN:
                // The login page shows a right-side settings icon that opens the settings page
                // through PageNavigator.
                mTitleView.setRightVisibility(View.VISIBLE);
                mTitleView.setRightImgResource(R.mipmap.center_personal_set);
                mTitleView.setRightOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.jumpToSettingFragment(SecondaryPageActivity.this);
                    }
                });
                currentFragment = new LoginFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_REGISTER:
                currentFragment = new RegisterFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_FORGET_PASSWORD:
                currentFragment = new ForgetPasswordFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_MODIFY_PASSWORD:
                currentFragment = new ModifyPasswordFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_PERSONAL_CENTER:
                // The personal center page hides the whole title bar, and initPresenter also hides
                // ll_bar for it.
                mTitleView.setVisibility(View.GONE);
                currentFragment = new PersonalCenterFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_SELECT_SEX:
                currentFragment = new SelectSexFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_EDIT_SIGNATURE:
                currentFragment = new EditSignatureFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_BIND_PHONE:
                currentFragment = new BindPhoneFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_SETTINGS:
                currentFragment = new SettingsFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_HELP_FEEDBACK:
                currentFragment = new HelpFeedBackFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_COPYRIGHT_PROTECTION:
                currentFragment = new CopyrightProtectionFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_ABOUT_US:
                currentFragment = new AboutUsFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_USER_AGREEMENT:
                currentFragment = new UserAgreementFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_MORE_GAME:
                // The more-games page turns the right button into a search icon; clicking it shows
                // the shared popup at the top centre of the window, anchored on the title view.
                mTitleView.setRightImgResource(R.mipmap.icon_search);
                mTitleView.setRightOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchPopup == null) {
                            searchPopup = new SearchPopupWindow(SecondaryPageActivity.this);
                        }
                        searchPopup.showAtLocation(mTitleView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
                currentFragment = new MoreGameFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_DOWNLOAD_GAME:
                currentFragment = new DownloadGameFragment();
                currentFragment.setArguments(bundle);
                break;
            case TYPE_IDENTIFY_REAL_NAME:
                currentFragment = new IdentifyRealNameFragment();
                currentFragment.setArguments(bundle);
                break;
            default:
                break;
        }

        if (currentFragment != null) {
            // replace removes any fragment already in second_content before adding the new one.
            transaction.replace(R.id.second_content, currentFragment);
            transaction.commit();
            this.currentFragment = currentFragment;
        }
    }

    @Override
    public void onSearchCancelled() {
    }

    @Override
    public void onSecondSearchHidden() {

    }

    @Override
    public void onSecondBackClicked() {
        // Back from the search view closes the page through exitPage's double-click guard.
        exitPage();
    }

    @Override
    public void onMoreBtnClicked() {

    }

    /**
     * Called by LoginFragment once the login has been stored, right before it starts MainActivity:
     * the login page closes so that MainActivity comes to the front.
     */
    public void onLoginSuccess() {
        // RESULT_OK goes back to any activity that started this page for a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ignores a click that SystemUiUtils counts as a double click. Otherwise it runs the normal
     * back handling and then calls finish, so the page closes even if onBackPressed throws or
     * leaves the activity open.
     */
    public void exitPage() {
        if (SystemUiUtils.isDoubleClick()) {
            return;
        }

        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key reaches super, and only when the current page is not the personal
        // center. That page handles the key itself and the method returns false, as it does for
        // every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PersonalCenterFragment) {
                ((PersonalCenterFragment) currentFragment).handleKeyEvent(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the current fragment, if any, after the activity's own
        // handling.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onPageResume() {

    }
}
