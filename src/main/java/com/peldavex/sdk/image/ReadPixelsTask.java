/*
 * Reads the current GL framebuffer into the view's shared pixel buffer, copies that into the
 * view's cached bitmap, and draws it flipped vertically into a target bitmap. It holds the view's
 * monitor throughout and ends by setting view.frameReady and calling notifyAll, so a thread
 * waiting on the view can take the finished frame.
 */
package com.peldavex.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;

final class ReadPixelsTask implements Runnable {
    final ImageSurfaceView view;
    final int width;
    final int height;
    final Bitmap target;
    final int translateY;

    ReadPixelsTask(final ImageSurfaceView view, final int width, final int height, final Bitmap target, final int translateY) {
        super();
        this.view = view;
        this.width = width;
        this.height = height;
        this.target = target;
        this.translateY = translateY;
    }

    @Override
    public final void run() {
        // Locks the view because pixelBuffer and cachedBitmap are shared view state and notifyAll
        // may only be called while holding this monitor.
        synchronized (this.view) {
            this.view.renderer.release();
            // Rewinds before the read so glReadPixels fills from index 0, and again after so
            // copyPixelsFromBuffer reads from the start.
            this.view.pixelBuffer.rewind();
            // RGBA bytes take 4 bytes per pixel, so a 100x50 area writes 20000 bytes into
            // pixelBuffer.
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.view.pixelBuffer);
            this.view.pixelBuffer.rewind();
            this.view.cachedBitmap.copyPixelsFromBuffer(this.view.pixelBuffer);
            final Canvas canvas = new Canvas(this.target);
            // GL rows start at the bottom, so flip the image vertically
            final Matrix matrix = new Matrix();
            matrix.postScale(1.0f, -1.0f);
            // After the y scale of -1, a row at y maps to translateY - y; with translateY equal to
            // the image height, row 0 lands at the bottom edge.
            matrix.postTranslate(0.0f, (float)this.translateY);
            canvas.concat(matrix);
            final Paint paint = new Paint();
            canvas.drawBitmap(this.view.cachedBitmap, 0.0f, 0.0f, paint);
            this.view.frameReady = true;
            this.view.notifyAll();
        }
    }
}
