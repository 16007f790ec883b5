/*
 * Runnable that, when run, calls setSize on the view's renderer with the stored pageIndex as the
 * width and 0 as the height.
 */
package com.peldavex.sdk.image;

final class SetPageTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;

    SetPageTask(final ImageSurfaceView view, final int pageIndex) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        this.view.renderer.setSize(this.pageIndex, 0);
    }
}
