/*
 * Checks whether external storage reports the state "mounted", compared case-insensitively, and
 * gives the external storage directory's absolute path only in that case, null otherwise.
 */
package com.peldavex.sdk.image.basic;

import android.os.Environment;

public final class StorageUtils2 {
    public static boolean isMounted() {
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) return true;

        return false;
    }

    public static String getExternalStoragePath() {
        if (!isMounted()) return null;

        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
