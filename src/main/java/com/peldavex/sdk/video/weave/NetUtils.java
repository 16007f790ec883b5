/*
 * Answers through ConnectivityManager whether the device has an active network, for a caller
 * holding any Context.
 */
package com.peldavex.sdk.video.weave;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a network is up, as NetworkMonitor checks it.
 */
final class NetUtils {

    private NetUtils() {
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null and the answer is false; otherwise either
        // available or connected is enough.
        return networkInfo != null && (networkInfo.isAvailable() || networkInfo.isConnected());
    }
}
