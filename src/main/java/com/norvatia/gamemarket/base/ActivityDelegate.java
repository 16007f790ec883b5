/*
 * Lists the setup hooks that BaseActivity calls during creation and when the network reconnects.
 */
package com.norvatia.gamemarket.base;

public interface ActivityDelegate {

    void initView();

    void onNetworkConnected();

    void initListeners();

    void initData();

    int getLayoutId();

    void initPresenter();
}
