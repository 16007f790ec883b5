/*
 * Decodes images from a byte array or a file path in two passes. The first pass reads only the
 * bounds, and the second decodes using the sample size from calculateSampleSize. downscale applies
 * the same ratio rule to a Bitmap that is already decoded: divide each side by 1920, round, take
 * the larger result, and raise it to at least 1.
 */
package com.peldavex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    public static Bitmap decodeByteArray(int offset, int length, byte[] bytes) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels, so its return value is ignored.
        BitmapFactory.decodeByteArray(bytes, offset, length, options);

        options.inSampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(bytes, offset, length, options);
        return bitmap;
    }


    public static Bitmap downscale(Bitmap image) {
        int srcHeight = image.getHeight();
        int srcWidth = image.getWidth();

        int heightRatio = Math.round((float) srcHeight / 1920.0F);
        int widthRatio = Math.round((float) srcWidth / 1920.0F);

        int inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
        // Integer division after picking the ratio: a 4000x3000 image gets round(2.08)=2 and
        // round(1.56)=2, so it becomes a filtered 2000x1500 copy.
        return Bitmap.createScaledBitmap(image, image.getWidth() / inSampleSize, image
                .getHeight() / inSampleSize, true);
    }

    public static Bitmap decodeFile(String imagePath) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds in options matter here; the bitmap from this pass is overwritten below.
        bitmap = BitmapFactory.decodeFile (imagePath, options);

        options.inSampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        return bitmap;
    }

    private static int calculateSampleSize(BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        // Example: 5000x1000 gives widthRatio round(2.6)=3 and heightRatio round(0.52)=1, so 3 is
        // returned. Sides under 960 round to 0, and the floor of 1 keeps the sample size valid.
        int heightRatio = Math.round((float) height / 1920.0F);
        int widthRatio = Math.round((float) width / 1920.0F);

        int inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
        return inSampleSize;
    }

}
