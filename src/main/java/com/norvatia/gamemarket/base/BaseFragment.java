/*
 * Base fragment that inflates the subclass layout, binds views, reads a package name from the host
 * activity's intent, loads the current user and registers a connectivity receiver on the host
 * activity. It also runs lazy loading for pager-style fragments. Together, setUserVisibleHint and
 * onViewCreated make lazyLoad run once, at the first moment the fragment both has a view and is
 * visible, and they report visibility changes through onUserVisibleChanged. The presenter is
 * created in onViewCreated, attached in onResume and detached in onDestroy, so onViewCreated must
 * run before those callbacks.
 */
package com.norvatia.gamemarket.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.UserInfo;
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
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements FragmentDelegate, DataLoadCallback {
    protected BasePresenter presenter;
    protected UserInfo userInfo;
    protected NetBroadcastReceiver netReceiver = null;
    protected String pkgName;
    protected Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Each instance starts with lazy loading pending and no cached view, and onDestroy resets
        // the same state.
        resetLazyLoadState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Hints that arrive before onViewCreated are ignored; onViewCreated checks
        // getUserVisibleHint itself once the view exists.
        if (cachedRootView == null) {
            return;
        }
        // Example: a true hint before the view exists is skipped and onViewCreated then loads; a
        // false hint sets userVisible to false and reports false; a later true hint reports
        // visible again, but pendingLazyLoad is already false, so there is no second load.
        if (pendingLazyLoad && isVisible) {
            lazyLoad();
            pendingLazyLoad = false;
        }
        // The visible callback fires on every true hint, while the hidden callback fires only when
        // the fragment was visible before.
        if (isVisible) {
            onUserVisibleChanged(true);
            userVisible = true;
        } else {
            if (userVisible) {
                userVisible = false;
                onUserVisibleChanged(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        presenter = new BasePresenter<>();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Host activities can pass a package name under this extras key; it stays null
                // when the key is absent.
                pkgName = bundle.getString("fragment_params_pkg");
            }
        }
        userInfo = UserInfo.getCurrentUser();
        // bindDataToView runs before initData, so subclasses set up their views first and then
        // load data into them.
        bindDataToView(view);
        registerNetReceiver();
        initData();

        // 处理缓存
        if (cachedRootView == null) {
            // Only the first created view is cached, and setting it turns on handling in
            // setUserVisibleHint.
            cachedRootView = view;
            if (getUserVisibleHint()) {
                if (pendingLazyLoad) {
                    lazyLoad();
                    pendingLazyLoad = false;
                }
                onUserVisibleChanged(true);
                userVisible = true;
            }
        }
        // With keepRootView true, a later view creation passes the first cached view to
        // super.onViewCreated instead of the new one; setKeepRootView(false) passes the new view.
        if (keepRootView && cachedRootView != null) {
            view = cachedRootView;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    protected void registerNetReceiver() {
        // A receiver is registered with the host activity only once, and it is kept for
        // unregistering.
        if (netReceiver != null) {
            return;
        }
        netReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netReceiver, filter);
    }

    protected class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvilable = NetworkUtils.isNetworkAvailable();// 检测网络状态
                if (!isNetAvilable) {// 网络断开
                    ToastUtils.getInstance().showShort(getActivity().getString(R.string.network_not_open));
                } else {// 网络连接
                    BaseFragment.this.onNetworkConnected();
                }
            }
        }
    }

    /**
     * 隐藏底部虚拟按键
     */
    protected void hideBottomMenu() {
        SystemUiUtils.hideBottomUIMenu(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is assigned in onViewCreated, which comes before onResume in the fragment
        // lifecycle.
        presenter.attach(this);
        if (AppConstants.cacheEnabled)
            MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConstants.cacheEnabled)
            MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (netReceiver != null) {
            // Unregistered from the host activity and then cleared, so the null check in
            // registerNetReceiver can register again.
            getActivity().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        resetLazyLoadState();
    }

    protected void initData() {
    }

    @Override
    public void onLoadDataSuccess(BaseResponse data) {

    }

    @Override
    public void onLoadDataFailure(Throwable e) {
        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(e, getActivity()));
    }

    protected void onNetworkConnected() {
    }

    /**
     * 是否已经对用户可见
     */
    private boolean userVisible;
    /**
     * 缓存视图，重用缓存的视图，不重建视图。如果不需要使用的地方请置无效
     */
    private View cachedRootView;
    /**
     * true表示延时加载，默认开启
     */
    private boolean pendingLazyLoad;
    /**
     * true：表示保留根视图，默认开启。
     */
    private boolean keepRootView;

    /**
     * Restores the defaults: lazy load pending, not visible, no cached view and the root view
     * kept.
     */
    private void resetLazyLoadState() {
        pendingLazyLoad = true;
        userVisible = false;
        cachedRootView = null;
        keepRootView = true;
    }

    /**
     * 设置保留根视图，默认开启
     */
    protected void setKeepRootView(boolean keepRootView) {
        this.keepRootView = keepRootView;
    }

    /**
     * 可见状态变化时执行的操作
     */
    protected void onUserVisibleChanged(boolean isVisible) {

    }

    /**
     * Empty hook, called at most once between resets, when the fragment first has a view and is
     * visible.
     */
    protected void lazyLoad() {
    }

    /**
     * 视图是否对用户可见
     */
    protected boolean isUserVisible() {
        return userVisible;
    }

    /**
     * 给子fragment重写来处理按键事件用的
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

}
