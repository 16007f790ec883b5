/*
 * Runnable that weaves a left and a right bitmap into one page through the view's renderer. When
 * it runs it calls the view's registerCallbackIfReady(): a true result sends mode 0 and a false
 * one sends the stored fallbackMode.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

final class TwoBitmapWeaveTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;
    final Bitmap leftBitmap;
    final Bitmap rightBitmap;
    final int fallbackMode;

    TwoBitmapWeaveTask(final ImageSurfaceView view, final int pageIndex, final Bitmap leftBitmap, final Bitmap rightBitmap, final int fallbackMode) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        this.fallbackMode = fallbackMode;
    }

    @Override
    public final void run() {
        if (this.view.registerCallbackIfReady()) {
            // Both bitmaps are passed on as given, null included; no check is made here.
            this.view.renderer.weaveTwoBitmaps(this.pageIndex, 0, this.leftBitmap, this.rightBitmap);
        } else {
            this.view.renderer.weaveTwoBitmaps(this.pageIndex, this.fallbackMode, this.leftBitmap, this.rightBitmap);
        }
    }
}
