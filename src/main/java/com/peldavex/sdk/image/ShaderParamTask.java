/*
 * Runnable that holds a text, a scale, two coordinates and a style, and when run passes all five
 * unchanged, in that order, to setShaderParams on the view's renderer.
 */
package com.peldavex.sdk.image;

final class ShaderParamTask implements Runnable {
    final ImageSurfaceView view;
    final String text;
    final float scale;
    final int x;
    final int y;
    final int style;

    ShaderParamTask(final ImageSurfaceView view, final String text, final float scale, final int x, final int y, final int style) {
        super();
        this.view = view;
        this.text = text;
        this.scale = scale;
        this.x = x;
        this.y = y;
        this.style = style;
    }

    @Override
    public final void run() {
        this.view.renderer.setShaderParams(this.text, this.scale, this.x, this.y, this.style);
    }
}
