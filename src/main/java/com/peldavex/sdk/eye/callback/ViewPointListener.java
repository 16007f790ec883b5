/*
 * Adds an onMessage hook that by default only logs the int it is given.
 */
package com.peldavex.sdk.eye.callback;

import android.util.Log;

public class ViewPointListener extends EyeTrackCallback {

    public static final String TAG2 = "com.peldavex.sdk.eye.d.b";

    public void onMessage(int i) {
        Log.d(TAG2, "viewPoint:" + i);
    }
}
