/*
 * Captures a view and an int so that running it later calls setWeaveMode with that value on the
 * renderer the view holds at run time.
 */
package com.peldavex.sdk.image;

final class ApplyModeTask implements Runnable {
    final ImageSurfaceView view;
    final int mode;

    ApplyModeTask(final ImageSurfaceView view, final int mode) {
        super();
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.view.renderer.setWeaveMode(this.mode);
    }
}
