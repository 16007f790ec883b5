/*
 * Runnable that, when run, passes its stored x and y to setViewport on the renderer the view holds
 * at that moment.
 */
package com.peldavex.sdk.image;

final class SetViewportTask implements Runnable {
    final ImageSurfaceView view;
    final int x;
    final int y;

    SetViewportTask(final ImageSurfaceView view, final int x, final int y) {
        super();
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        this.view.renderer.setViewport(this.x, this.y);
    }
}
