/*
 * Helpers around createBitmap: crop the left half, rotate and scale in one matrix pass, or resize
 * to exact pixels with filtering.
 */
package com.norvatia.gamemarket.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a side-by-side 3D picture into the flat preview shown under a "3D" tag.
 */
public class BitmapUtils {

    /** The left-eye view: the left half of a side-by-side picture. */
    public static Bitmap processBitmap(Bitmap source) {
        // Integer halving, floored at 1 because createBitmap rejects width 0: 1920 wide gives 960,
        // and 1 wide gives 1, the whole picture.
        int width = Math.max(1, source.getWidth() / 2);
        return Bitmap.createBitmap(source, 0, 0, width, source.getHeight());
    }

    /**
     * Rotates by degrees and scales by scaleX, scaleY. A half picture scaled (1, 0.5) gets back the
     * proportions of the full one.
     */
    public static Bitmap adjustBitmap(Bitmap source, float degrees, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // postScale after postRotate scales the already rotated picture, so after a 90-degree turn
        // scaleX acts on what was the height. With 0 degrees, 960x1080 scaled (1, 0.5) becomes
        // 960x540, the 16:9 of its 1920x1080 source.
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
