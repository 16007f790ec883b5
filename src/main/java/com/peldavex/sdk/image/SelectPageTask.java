/*
 * Runnable that, when run, calls setMode with the stored pageIndex value on the renderer the view
 * holds at that moment.
 */
package com.peldavex.sdk.image;

final class SelectPageTask implements Runnable {
    final ImageSurfaceView view;
    final int pageIndex;

    SelectPageTask(final ImageSurfaceView view, final int pageIndex) {
        super();
        this.view = view;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        this.view.renderer.setMode(this.pageIndex);
    }
}
