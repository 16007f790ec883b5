/*
 * Base activity that registers itself with the application, inflates the subclass layout and runs
 * the subclass setup hooks in a fixed order during creation. Its getResources override puts any
 * system font scaling back to the default. It listens for connectivity changes and forwards
 * reconnections to onNetworkConnected. It reports analytics resume and pause while
 * AppConstants.cacheEnabled is true. A static flag plus a delayed handler message implement
 * press-back-twice-to-exit, and failed data loads are shown as short toasts.
 */
package com.norvatia.gamemarket.base;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.callback.DataLoadCallback;
import com.norvatia.gamemarket.settings.AppConstants;
import com.norvatia.gamemarket.utils.ErrorMessageUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AppCompatActivity implements ActivityDelegate, DataLoadCallback {
    /**
     * Created in onCreate before initListeners and initPresenter run, so those hooks see a
     * non-null instance.
     */
    protected BasePresenter presenter;
    protected View rootView;
    protected NetBroadcastReceiver netReceiver = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放改变时，通过getResources()重置为默认配置
        if (newConfig.fontScale != 1) {
            // Called for its side effect: the override below rewrites the configuration back to
            // the default font scale.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 防止调整系统字体大小后导致的字体显示问题
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1, for example 1.15 after the user enlarges system text, is
        // replaced by the defaults, so layouts keep their designed text size.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((GameApplication) getApplication()).addActivity(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // A layout id of 0 means the subclass supplies no layout, so inflation and setContentView
        // are skipped.
        if (getLayoutId() != 0) {
            rootView = View.inflate(this, getLayoutId(), null);
            if (rootView == null) {
                return;
            }
            setContentView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // Order matters: intent parsing and variable setup happen before listeners, presenter and
        // data, so later hooks can rely on fields filled earlier.
        parseIntent(getIntent());
        initVariables();
        presenter = new BasePresenter<>();
        initListeners();
        initPresenter();
        initData();
        initView();
        GameApplication.setContextRef(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check keeps one registration per activity instance, and onDestroy unregisters
        // that same receiver.
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
            registerReceiver(netReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomMenu();
        // Repeated on every resume so the application reference follows whichever activity is in
        // the foreground.
        GameApplication.setContextRef(this);
        // handleBackPressed clears cacheEnabled on exit, which stops these analytics calls.
        if (AppConstants.cacheEnabled)
            MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppConstants.cacheEnabled)
            MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ((GameApplication) getApplication()).removeActivity(this);
        super.onDestroy();
        GameApplication.onActivityDestroyed();
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    protected void parseIntent(Intent intent) {
    }

    protected void initVariables() {
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onLoadDataSuccess(BaseResponse data) {
    }

    @Override
    public void onLoadDataFailure(Throwable e) {
        // Turns the throwable into a readable message through ErrorMessageUtils and shows it as a
        // short toast; the success callback above is an empty default.
        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(e, this));
    }

    protected void handleBackPressed() {
        // The first back press only sets the flag and warns; a second press within 2000 ms, before
        // exitHandler clears the flag, exits the app.
        if (!isExiting) {
            isExiting = true;
            ToastUtils.getInstance().showShort(getResources().getString(R.string.exit_application_again));
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            try {
                // Cleared before finish so the onPause that follows skips the analytics call.
                AppConstants.cacheEnabled = false;
                NotificationManager manager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted with id 1000 before the activity stack is
                // closed.
                manager.cancel(1000);
                finish();
                ActivityStackManager.getInstance().exitApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏底部虚拟按键
     */
    protected void hideBottomMenu() {
        SystemUiUtils.hideBottomUIMenu(this);
    }

    /**
     * Static, so the pending-exit state is shared by every BaseActivity instance, not only the one
     * where back was pressed.
     */
    protected static boolean isExiting = false;

    protected Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs 2000 ms after the first back press and clears the exit flag, so a later press
            // warns again.
            isExiting = false;
        }
    };

    @Override
    public void initView() {
    }

    protected class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION is handled: when offline a toast is shown, and when online
            // the activity's onNetworkConnected hook is called, which is empty by default.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvilable = NetworkUtils.isNetworkAvailable();// 检测网络状态
                if (!isNetAvilable) {// 网络断开
                    ToastUtils.getInstance().showShort(getString(R.string.network_not_open));
                } else {// 网络连接
                    onNetworkConnected();
                }
            }
        }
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

}
