/*
 * Runnable that weaves one bitmap, with a frame number and ImageSource settings, into a page
 * through the view's renderer, then logs at error level whether the bitmap was null. The mode sent
 * is 0 when view.registerCallbackIfReady() returns true and the stored fallbackMode otherwise.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.util.Log;

final class WeaveWithSettingsTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;
    final Bitmap bitmap;
    final int frame;
    final ImageSource settings;
    final int fallbackMode;

    WeaveWithSettingsTask(final ImageSurfaceView view, final int pageIndex, final Bitmap bitmap, final int frame, final ImageSource settings, final int fallbackMode) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.frame = frame;
        this.settings = settings;
        this.fallbackMode = fallbackMode;
    }

    @Override
    public final void run() {
        if (this.view.registerCallbackIfReady()) {
            // The choice is made on every run: a task with fallbackMode 2 sends 2 only when the
            // check returns false.
            this.view.renderer.weaveBitmapWithSettings(this.pageIndex, 0, this.bitmap, this.frame, this.settings);
        } else {
            this.view.renderer.weaveBitmapWithSettings(this.pageIndex, this.fallbackMode, this.bitmap, this.frame, this.settings);
        }
        Log.e(ImageSurfaceView.logTag, "weavingImage2 image=" + (this.bitmap == null ? "null" : "sth"));
    }
}
