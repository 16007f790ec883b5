/*
 * Hosts three tabs (recommend, category and my games) in a swipeable pager that is kept in step
 * with a bottom button bar, and runs the app's startup work. initPresenter registers on EventBus,
 * builds the presenters and the pager, and, when online, starts the version check, the header
 * image request and the download history request. It also binds to an external config service,
 * asks for permissions and registers a connectivity receiver; onDestroy undoes these
 * registrations. After a successful config request, the bound service is asked to refresh its
 * cache, and serviceBindPending carries that request to onServiceConnected if the service is not
 * bound yet.
 */
package com.norvatia.gamemarket.view.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jiongbull.jlog.JLog;
import com.norvatia.game.aidl.ConfigAidlInterface;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.download.DownloadManager;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.request.ConfigRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.GetHeaderImgResponse;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.model.entity.response.VersionUpdateResponse;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.api.HeaderImgPresenter;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.presenter.history.VersionPresenter;
import com.norvatia.gamemarket.callback.VersionUpdateCallback;
import com.norvatia.gamemarket.receiver.GameDownloadReceiver;
import com.norvatia.gamemarket.settings.AppConstants;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PermissionHelper;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.VersionChecker;
import com.norvatia.gamemarket.view.fragment.CategoryFragment;
import com.norvatia.gamemarket.view.fragment.MyGameFragment;
import com.norvatia.gamemarket.view.fragment.RecommendFragment;
import com.norvatia.gamemarket.view.view.BottomButtonBar;
import com.norvatia.gamemarket.view.view.CustomFragmentStatePagerAdapter;
import com.norvatia.gamemarket.view.view.CustomSearchView;
import com.norvatia.gamemarket.view.view.KdxViewPager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class MainActivity extends BaseActivity implements VersionUpdateCallback, HeaderImgPresenter.HeaderImgView, MyGamesPresenter.InstalledGameView {

    private static final String LOG_TAG = "MainActivity";
    /**
     * Package of the external app whose service is bound; the bind Intent names it explicitly.
     */
    private static final String CONFIG_PACKAGE = "com.norvatia.game.z_play_3d.config";
    /**
     * Delay in milliseconds before a tab switch saved in preferences is applied on resume.
     */
    private static final int SWITCH_DELAY_MS = 200;

    @BindView(R.id.bottom_footer)
    BottomButtonBar mBottomButton;
    @BindView(R.id.view_pager)
    KdxViewPager mViewPager;
    @BindView(R.id.ll_bar)
    LinearLayout mTopStateBarView;
    @BindView(R.id.drawer_layout)
    LinearLayout mDrawerLayout;
    @BindView(R.id.main_activity_search_view)
    CustomSearchView mSearchView;
    /**
     * onDestroy releases all videos only when this field is non-null.
     */
    public JCVideoPlayerStandard videoPlayer;

    private RecommendFragment recommendFragment;
    private CategoryFragment categoryFragment;
    private MyGameFragment myGameFragment;
    private Fragment currentFragment;

    private VersionPresenter configPresenter;
    private HeaderImgPresenter mainPresenter;
    private MyGamesPresenter downloadHistoryPresenter;
    private VersionChecker versionUpdater;

    private ConfigAidlInterface configService;
    private String headerImgUrl;

    /**
     * These three arrays are paired by index with the fragments list built in setupViewPager (0
     * recommend, 1 category, 2 my games), so they must keep the same length and order.
     */
    private int[] bottomBarIcons = {
            R.mipmap.icon_bottom_bar_recommend,
            R.mipmap.icon_bottom_bar_found,
            R.mipmap.icon_bottom_bar_mygame,
    };

    private int[] bottomBarSelectedIcons = {
            R.mipmap.icon_bottom_bar_recommend_selected,
            R.mipmap.icon_bottom_bar_found_selected,
            R.mipmap.icon_bottom_bar_mygame_selected,
    };

    private int[] bottomBarTitles = {
            R.string.bottom_bar_recommend,
            R.string.bottom_bar_found,
            R.string.bottom_bar_my_game,
    };
    /**
     * Registered in initPresenter; the null check there keeps it from being registered twice.
     */
    protected GameDownloadReceiver downloadReceiver = null;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Records that a config cache refresh is still owed to the service; it is set on a background
     * thread and read in onServiceConnected.
     */
    private boolean serviceBindPending = false;
    /**
     * Index of the shown tab, 0 to 2; it is updated by bar taps, by the page listener and by the
     * resume handler.
     */
    private int currentPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Sizes the placeholder bar to the status bar's height so the content below starts under the
     * system status bar.
     */
    public void adjustStatusBarHeight() {
        int statusBarHeight = SystemUiUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mTopStateBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        mTopStateBarView.setLayoutParams(layoutParams);
    }

    @Override
    public void initPresenter() {
        EventBus.getDefault().register(this);
        adjustStatusBarHeight();
        // 设置mSearchView 高度
        mSearchView.setMainBackgroundLayoutHeight(CustomSearchView.collapsedHeight, CustomSearchView.collapsedHeight);
        configPresenter = new VersionPresenter();
        versionUpdater = new VersionChecker(this);
        // initFragments needs the bound bar and pager and must run before anything that switches
        // tabs.
        initFragments();
        mSearchView.setActivity(this);
        mainPresenter = new HeaderImgPresenter();
        downloadHistoryPresenter = new MyGamesPresenter();
        mainPresenter.setMainView(this);
        downloadHistoryPresenter.setInstalledGameView(this);
        // Writes this setting as true on every launch, so any earlier value is overwritten.
        PreferenceUtils.putBoolean(this, "download_after_auto_install", true);
        // When offline these three requests are skipped; only download history is requested again
        // later, in onEventUpdate.
        if (NetworkUtils.isConnected()) {
            versionUpdater.onVersionUpdate(true);
            mainPresenter.loadHeaderImg();
            downloadHistoryPresenter.requestDownloadGameHistory(RequestLogic.getGetAllDownloadHisRequest());
        }
        //绑定服务
        try {
            JLog.d(LOG_TAG, "bindDataToView: .....");
            Intent intent = new Intent("com.norvatia.game.z_play_3d.config.service.Main_Service");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //用显式 Intent调 用绑定服务，必须使用 Intent.setPackage()设置包名
            intent.setPackage(CONFIG_PACKAGE);
            // Passes this app's own package name to the service.
            intent.putExtra("packageName", this.getPackageName());
            // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
            // and asynchronously in serviceConnection, so configService stays null until then.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            JLog.d(LOG_TAG, "bindDataToView: bindService");

        } catch (Exception e) {
            e.printStackTrace();
        }
        //请求权限
        try {
            // The callback gets a grant result: true enables caching and calls requestConfig, so
            // the config request is sent only after the permissions are granted; false disables
            // caching and shows a toast.
            PermissionHelper.createPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        AppConstants.cacheEnabled = true;
                        requestConfig();
                    } else {
                        AppConstants.cacheEnabled = false;
                        ToastUtils.getInstance().showShort(getString(R.string.request_permissions_faild));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //注册下载系统广播
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter matches only connectivity change broadcasts.
        if (downloadReceiver == null) {
            downloadReceiver = new GameDownloadReceiver();
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    private void requestConfig() {
        //网络不通没必要更新
        if (!NetworkUtils.isConnected()) return;
        ConfigRequest request = new ConfigRequest();
        // The device model is sent as the channel.
        request.setChannel(Build.MODEL);
        configPresenter.requestConfig(request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse result) {
                try {
                    if (result.isSuccess()) {
                        //发送广播,提醒config更新缓存
                        Intent intent = new Intent("com.norvatia.game.z_play_3d.config.UPDATE_CONFIG_BROADCAST");
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets the config app receive the broadcast
                        // even when it is in the stopped state.
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                        // The remote call runs off the main thread. The flag is raised first and
                        // lowered only after updateConfigCache succeeds. Example: if permission is
                        // granted before the bind completes, configService is null here, the flag
                        // stays true, and onServiceConnected performs the refresh. A
                        // RemoteException also leaves the flag true.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serviceBindPending = true;
                                //防止没有绑定的情况下
                                if (configService != null) {
                                    try {
                                        configService.updateConfigCache(true);
                                        serviceBindPending = false;
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(Throwable e) {

            }
        });
    }

    public CustomSearchView getSearchView() {
        return mSearchView;
    }

    @Override
    public void initView() {
        // Loads the installed packages on a background thread so the UI is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().loadInstalledPackages();
            }
        }).start();
    }

    private void initFragments() {
        recommendFragment = new RecommendFragment();
        categoryFragment = new CategoryFragment();
        myGameFragment = new MyGameFragment();
        setupViewPager();
    }

    public void setNeedUpdateNum(int num) {
        // Index 2 is the my games tab; the number appears on its button.
        mBottomButton.setTopNum(2, num);
    }

    public void refreshMyGames() {
        myGameFragment.onConfirm2();
    }

    /**
     * 初始化滚动View
     */
    private void setupViewPager() {
        // The order of these adds fixes each tab's index in the pager and in the bar.
        fragments.add(recommendFragment);
        fragments.add(categoryFragment);
        fragments.add(myGameFragment);
        //初始化底部按钮
        for (int i = 0; i < bottomBarIcons.length; i++) {
            mBottomButton.addItem(bottomBarIcons[i], bottomBarSelectedIcons[i], bottomBarTitles[i]);
        }
        //添加菜单下面的ViewPager
        mViewPager.setAdapter(new CustomFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setSwipingDisabled(false);
        // Swiping moves the bar through BottomBarPageListener, and tapping the bar moves the pager
        // through onItemChanged, so each side follows the other.
        mViewPager.addOnPageChangeListener(new BottomBarPageListener(mBottomButton));
        mViewPager.setCurrentItem(currentPosition);
        mBottomButton.setCheckedIndex(mViewPager.getCurrentItem());
        mBottomButton.setOnItemChangedListener(new BottomButtonBar.OnItemChangedListener() {
            @Override
            public void onItemChanged() {
                currentPosition = mBottomButton.getCheckedIndex();
                mViewPager.setCurrentItem(currentPosition);
            }
        });
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void requestGetHeaderImgSuccess(GetHeaderImgResponse response) {
        // 设置标题图片
        if (response != null) {
            // The URL is kept so onPageSelected can apply it again when the user leaves the my
            // games tab; a null response reuses the previous value, which may itself be null.
            headerImgUrl = response.getResult();
        }
        mSearchView.setTitleImg(headerImgUrl);

    }

    @Override
    public void requestDownloadGameHistorySuccess(GetMyFavGamesResponse response) {
        // markNewGames returns the count that is shown as a badge on the my games tab.
        setNeedUpdateNum(downloadHistoryPresenter.markNewGames(response.getResult()));
    }

    @Override
    public void versionUpdate(VersionUpdateResponse response) {

    }

    @Override
    public void onFailure() {

    }

    @Subscribe
    public void onEventUpdate(LocalGameChangeEventMessage updateEvent) {
        // Fetches the download history again whenever a local game change event arrives, but only
        // when the presenter exists and the device is online.
        if (downloadHistoryPresenter != null) {
            if (NetworkUtils.isConnected()) {
                downloadHistoryPresenter.requestDownloadGameHistory(RequestLogic.getGetAllDownloadHisRequest());
            }
        }
    }

    /**
     * 手机横竖屏切换生命周期
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        configPresenter.attach(this);
        //每次resume之后

        final int savedPosition = PreferenceUtils.getInt(this, "activity_params_position");
        int position = savedPosition - 1;
        if (position >= 0 && position != mViewPager.getCurrentItem()) {
            // The index travels as msg.what to positionHandler, which applies it after the delay.
            positionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    positionHandler.sendEmptyMessage(savedPosition - 1);
                }
            }, SWITCH_DELAY_MS);
        }
        mSearchView.refreshUserIcon();
    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it handles its
     * messages on the main thread.
     */
    private Handler positionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            currentPosition = msg.what;
            mViewPager.setCurrentItem(currentPosition);
            mBottomButton.setCheckedIndex(mViewPager.getCurrentItem());
            // The saved position is reset to 0 so the switch happens only once rather than on
            // every resume.
            PreferenceUtils.putInt(MainActivity.this, "activity_params_position", 0);
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to BaseActivity.handleBackPressed and super is not called, so the
            // default back handling is skipped.
            super.handleBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // All three steps share one try block, so an exception in any of them skips the steps
        // after it and is only printed.
        try {
            EventBus.getDefault().unregister(this);
            unbindService(serviceConnection);
            if (downloadReceiver != null)
                unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        //停止视频
        if (videoPlayer != null) {
            JCVideoPlayer.releaseAllVideos();
            videoPlayer = null;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            JLog.d(LOG_TAG, "onServiceConnected: ");
            // asInterface turns the raw binder into the service interface used by
            // updateConfigCache.
            configService = ConfigAidlInterface.ConfigAidlStub.asInterface(service);
            // Carries out a cache refresh that requestConfig asked for before the connection
            // existed, on a new thread because it is a blocking remote call.
            if (serviceBindPending) {
                serviceBindPending = false;
                if (configService != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                configService.updateConfigCache(true);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            JLog.d(LOG_TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Keeps the bottom bar's highlight in step with the pager while a page is being dragged and
     * once it settles.
     */
    private class BottomBarPageListener implements ViewPager.OnPageChangeListener {

        private BottomButtonBar buttonBar;

        public BottomBarPageListener(BottomButtonBar bar) {
            this.buttonBar = bar;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the left of the two visible pages as position, which gives the
            // direction. Example: with tab 1 checked, a drag toward 2 reports position 1, so left
            // 1 and right 2; a drag toward 0 reports 0, so left 0 and right 1. The offset is how
            // far the scroll has moved toward the right page.
            if (positionOffset != 0) {
                int left, right;
                // 向后一项滑动
                if (position == buttonBar.getCheckedIndex()) {
                    left = buttonBar.getCheckedIndex();
                    right = buttonBar.getCheckedIndex() + 1;
                } else {
                    // 向前一项滑动
                    left = (buttonBar.getCheckedIndex() - 1);
                    right = buttonBar.getCheckedIndex();
                }
                buttonBar.updateScroll(left, right, positionOffset);
                // positionOffset为0，则滑动到底（鲜明变化）
            } else if (positionOffset == 1 || positionOffset == 0) {
                buttonBar.setCheckedIndex(position);
                currentPosition = position;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 设置顶部样式
            currentFragment = fragments.get(position);
            if (currentFragment instanceof MyGameFragment) {
                // The my games tab shows the download mode and a fixed title text.
                mSearchView.setMainRightMode(CustomSearchView.MODE.DOWNLOAD);
                mSearchView.setTitleText("\u6211\u7684\u6e38\u620f");
            } else {
                // 如果拿到了标题图片就加载，否则就用子模块给的
                mSearchView.setTitleImg(headerImgUrl);
                mSearchView.setMainRightMode(CustomSearchView.MODE.SEARCH);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
