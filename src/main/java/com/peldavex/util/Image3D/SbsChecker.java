/*
 * Decodes the image at a path using BitmapDecoder's sample-size rule, asks ImageSurfaceView
 * whether it is side-by-side, and logs the answer with the elapsed milliseconds.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.util.Log;

import com.peldavex.sdk.image.ImageSurfaceView;
import com.peldavex.util.BitmapDecoder;

public class SbsChecker {
    public static boolean checkSideBySide(String imagePath) {
        boolean ret = false;
        long s = System.currentTimeMillis();
        Bitmap image = BitmapDecoder.decodeFile(imagePath);
        ret = ImageSurfaceView.isSideBySide(image);
        long e = System.currentTimeMillis();
        Log.e("Image3DSBS", ret + ", " + (e - s) + ", " + imagePath);
        return ret;
    }
}
