/*
 * Runnable that calls updatePage on the view's renderer with flag false, its x, its current scale
 * and its y, and ignores the returned int.
 */
package com.peldavex.sdk.image;

final class UpdatePageTask implements Runnable {
    final ImageSurfaceView view;
    final float scale;
    /**
     * Starts equal to scale and is the value actually sent; being non-final, it can be changed
     * before run.
     */
    float currentScale;
    final int x;
    final int y;

    UpdatePageTask(final ImageSurfaceView view, final float scale, final int x, final int y) {
        super();
        this.view = view;
        this.scale = scale;
        this.x = x;
        this.y = y;
        this.currentScale = this.scale;
    }

    @Override
    public final void run() {
        this.view.renderer.updatePage(false, this.x, this.currentScale, this.y);
    }
}
