/*
 * Runnable that weaves one bitmap into a page through the view's renderer, choosing the mode
 * argument when it runs.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;

final class PageWeaveTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;
    final Bitmap bitmap;
    final int fallbackMode;

    PageWeaveTask(final ImageSurfaceView view, final int pageIndex, final Bitmap bitmap, final int fallbackMode) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.fallbackMode = fallbackMode;
    }

    @Override
    public final void run() {
        // Checked on every run: a task built with fallbackMode 3 passes 0 when this returns true
        // and 3 when it returns false.
        if (this.view.registerCallbackIfReady()) {
            this.view.renderer.weaveBitmap(this.pageIndex, 0, this.bitmap);
        } else {
            this.view.renderer.weaveBitmap(this.pageIndex, this.fallbackMode, this.bitmap);
        }
    }
}
