/*
 * Reads the device's ANDROID_ID setting through the context's content resolver. It keeps no state,
 * so each call reads the setting afresh.
 */
package com.peldavex.mobile.crypto;

import android.content.Context;
import android.provider.Settings;

public final class UniqueIdGenerator {

    /**
     * The device id of the stat packets: the device's ANDROID_ID, or null without a context.
     */
    public static String generate(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
