/*
 * Two connectivity checks on the system ConnectivityManager: whether any network is active, and
 * whether the active one is unmetered.
 */
package com.peldavex.sdk.stat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isAvailable() || networkInfo.isConnected();
    }

    /**
     * Statistics go out only on an unmetered network; on a metered one they stay on disk.
     */
    public static boolean isSendAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only metering is checked here, not whether a network exists; isNetworkAvailable answers
        // that.
        return !cm.isActiveNetworkMetered();
    }
}
