/*
 * Decodes frames of an in-memory camera WZ image and tests files for that format by a 4-byte value
 * 8 bytes before the end. getFrame reads inherited offset and length fields, which must be set
 * before a frame is requested: frameCount/frameIndex for modes 0 and 1, and stride/rotation for
 * mode 2.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CameraWzImages3D extends Images3D {

    public static String TAG = "k";

    /** The max size of image after decoded. */
    public static final int MAX_DECODE_SIZE = 2000;
    /**
     * Compared with the big-endian int read at length - 8, which is widened to long for the
     * comparison.
     */
    private static final long CAMERA_MAGIC = 1465528900L;
    private static final byte[] CAMERA_FOOTER_TAG =
            {87, 90, 50, 68}; // "WZ2D"

    private CameraWzImages3D(byte[] bs) {
        data = bs;
    }

    @Override
    public Bitmap getFrame(int mode) {
        Bitmap result = null;
        switch (mode) {
            case 0:
            case 1: {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                // This bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                BitmapFactory.decodeByteArray(data, frameCount, frameIndex, opt);
                int maxSize = opt.outWidth > opt.outHeight ? opt.outWidth : opt.outHeight;
                int sampleSize = 1;
                // The sample size doubles until the longest side fits: a 4500-pixel side gives
                // 4500, 2250, then 1125, so sampleSize ends at 4.
                while (maxSize / sampleSize > MAX_DECODE_SIZE) {
                    sampleSize *= 2;
                }
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = sampleSize;
                result = BitmapFactory.decodeByteArray(data, frameCount, frameIndex, opt);
                break;
            }
            case 2:
                // Mode 2 is decoded at full size with no downsampling, and any other mode returns
                // null.
                result = BitmapFactory.decodeByteArray(data, stride, rotation);
                break;
        }
        return result;
    }

    /**
     * Check if the file is WZ 3D image format.
     *
     * @return true if the file is camera wz 3D image format.
     */
    public static boolean isCameraWzFile(String filePath) {
        Log.d(TAG, "Check the file " + filePath + " for WZ camera image 3D.");
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            // A file under 8 bytes seeks to a negative position, which throws and ends in false.
            file.seek(file.length() - 8);
            if (CAMERA_MAGIC != file.readInt()) {
                Log.d(TAG, "The file is not WZ camera images.");
                return false;
            }
            return true;
        } catch (Exception ex) {
            Log.d(TAG, "The Exception occured: " + ex);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Exception: " + ex);
                }
            }
        }
        return false;
    }
}
