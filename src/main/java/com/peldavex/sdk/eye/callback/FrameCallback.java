/*
 * Adds an onPreviewFrame hook that receives raw frame bytes and their size, and does nothing by
 * default.
 */
package com.peldavex.sdk.eye.callback;

public class FrameCallback extends EyeTrackCallback {

    public static final String TAG3 = "com.peldavex.sdk.eye.d.c";

    public void onPreviewFrame(byte[] preview, int width, int height) {
    }
}
