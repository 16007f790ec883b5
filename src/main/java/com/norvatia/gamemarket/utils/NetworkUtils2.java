package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of a given context. The network type is ConnectivityManager's: 0 mobile, 1 wifi.
 */
public class NetworkUtils2 {

    public static final int NETWORK_NONE = -1;

    public static final int NETWORK_WIFI = ConnectivityManager.TYPE_WIFI;

    public static boolean isNetworkAvailable(Context context) {
        return GlesConfigLoader.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? NETWORK_NONE : info.getType();
    }
}
