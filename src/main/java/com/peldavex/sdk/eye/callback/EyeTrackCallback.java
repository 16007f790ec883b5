/*
 * Base callback with four hooks: start, stop, failure with an int and success with a
 * K3DFaceResult. Each one only writes a debug log until a subclass overrides it.
 */
package com.peldavex.sdk.eye.callback;

import android.util.Log;

import com.peldavex.sdk.eye.model.K3DFaceResult;

public abstract class EyeTrackCallback {

    public static final String TAG = "com.peldavex.sdk.eye.d.a";

    public void onStart() {
        Log.d(TAG, "Eye started.");
    }

    public void onStop() {
        Log.d(TAG, "Eye stopped.");
    }

    public void onFailure(int viewpoint) {
        Log.d(TAG, "Eye out.");
    }

    public void onSuccess(K3DFaceResult viewpoint) {
        Log.d(TAG, "Eye in.");
    }
}
