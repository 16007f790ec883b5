package com.android.evelyn.stereoworldapi;

/**
 * 3D显示服务绑定监听器
 * Interface definition for a callback to be invoked when bind service {@link IRemoteStereoService}
 * is connected or disconnected.
 */
public interface IBindServiceListener {

    /**
     * Called when the service is connected.
     */
    void onServiceConnected();

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();

}
