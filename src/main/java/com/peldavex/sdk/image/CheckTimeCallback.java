/*
 * ResultListener that records a time-check outcome on the view: a status report clears
 * view.finished and an error sets it, and both log a warning under the view's log tag.
 */
package com.peldavex.sdk.image;

import android.util.Log;

import app.render.ResultListener;

final class CheckTimeCallback implements ResultListener {
    final ImageSurfaceView view;

    CheckTimeCallback(final ImageSurfaceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onStatus(final int code) {
        // The status code is ignored, so any status counts as success here.
        this.view.finished = false;
        Log.w(ImageSurfaceView.logTag, "onSuccess checktime");
    }

    @Override
    public final void onError(final int code, final String message) {
        Log.w(ImageSurfaceView.logTag, "onError checktime");
        this.view.finished = true;
    }
}
