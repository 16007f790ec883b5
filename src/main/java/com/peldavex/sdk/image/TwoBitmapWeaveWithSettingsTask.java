/*
 * Runnable that weaves two bitmaps into a page using a layout value and an ImageSource settings
 * object, then logs at error level whether each bitmap was null. As in the other weave tasks, the
 * mode argument is 0 when view.registerCallbackIfReady() returns true and the stored fallbackMode
 * otherwise.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.util.Log;

final class TwoBitmapWeaveWithSettingsTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;
    final Bitmap bitmap;
    final Bitmap secondBitmap;
    final int layout;
    final ImageSource settings;
    final int fallbackMode;

    TwoBitmapWeaveWithSettingsTask(final ImageSurfaceView view, final int pageIndex, final Bitmap bitmap, final Bitmap secondBitmap, final int layout, final ImageSource settings, final int fallbackMode) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.secondBitmap = secondBitmap;
        this.layout = layout;
        this.settings = settings;
        this.fallbackMode = fallbackMode;
    }

    @Override
    public final void run() {
        if (this.view.registerCallbackIfReady()) {
            this.view.renderer.weaveTwoBitmapsWithSettings(this.pageIndex, 0, this.bitmap, this.secondBitmap, this.layout, this.settings);
        } else {
            this.view.renderer.weaveTwoBitmapsWithSettings(this.pageIndex, this.fallbackMode, this.bitmap, this.secondBitmap, this.layout, this.settings);
        }
        // Logs after the renderer call returns and prints only "null" or "sth" for each bitmap,
        // never its contents, so the log shows which inputs were missing.
        Log.e(ImageSurfaceView.logTag, "weavingImage2 bmp1=" + (this.bitmap == null ? "null" : "sth") + ", bmp2=" + (this.secondBitmap == null ? "null" : "sth"));
    }
}
