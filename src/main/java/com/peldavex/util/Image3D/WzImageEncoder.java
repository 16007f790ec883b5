/*
 * Builds WZ byte streams from bitmaps and, when a path is given, also writes them to a file.
 * composeDepthImages overlays a confidence bitmap onto the RGB and depth images, scaled to the RGB
 * size, and hands the results to encodeDepthWz. encodeByFormat picks between the two-image depth
 * layout and the single-image layout. Both encoders compress into an in-memory stream, append zero
 * padding and a 16-byte trailer whose first four bytes are a little-endian offset, take a snapshot
 * of the bytes, then copy the stream to the path.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WzImageEncoder {
    public static final String TAG = "Images3DToWz";

    //mode
    public static final byte FORMAT_NORMAL = 0x01;
    public static final byte FORMAT_DEPTH = 0x02;
    public static final byte FORMAT_CAMERA = 0x02;

    /**
     * A 4x5 row-major color matrix: red, green and blue become the constant 128 while alpha is
     * kept, so the confidence bitmap is drawn as mid grey with its own alpha.
     */
    private static final float[] DEPTH_COLOR_MATRIX = {
            0f,0f,0f,0f,128f,
            0f,0f,0f,0f,128f,
            0f,0f,0f,0f,128f,
            0f,0f,0f,1f,0f

    };

    /** Draws the confidence bitmap over the RGB and the depth layers, then encodes both to the wz file. */
    public static String composeDepthImages(Bitmap rgb, Bitmap z, Bitmap confidence, String outPath) {
        String saveFor3dPhotoPath = outPath;
        Matrix max = new Matrix();
        Bitmap rgbWithF = Bitmap.createBitmap(rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasOfRgbWithF = new Canvas(rgbWithF);
        canvasOfRgbWithF.drawBitmap(rgb, max, null);
        // The same matrix is reused, and setScale replaces the earlier transform. For example, a
        // 4000x3000 RGB image over a 400x300 confidence bitmap gives a scale of 10, 10.
        max.setScale((float) rgb.getWidth() / confidence.getWidth(), (float) rgb.getHeight() / confidence.getHeight());
        // Drawn with no paint, so the confidence colors are composited straight onto the RGB copy.
        canvasOfRgbWithF.drawBitmap(confidence, max, null);
        Bitmap zWithF = Bitmap.createBitmap(rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasOfZWithF = new Canvas(zWithF);
        max.setScale((float) rgb.getWidth() / z.getWidth(), (float) rgb.getHeight() / z.getHeight());
        canvasOfZWithF.drawBitmap(z, max, null);
        max.setScale((float) rgb.getWidth() / confidence.getWidth(), (float) rgb.getHeight() / confidence.getHeight());
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix(DEPTH_COLOR_MATRIX);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        canvasOfZWithF.drawBitmap(confidence, max, paint);
        // No magic info is passed and the returned bytes are dropped, so the result exists only in
        // the file at outPath.
        encodeDepthWz(rgbWithF, zWithF, null, saveFor3dPhotoPath);
        return saveFor3dPhotoPath;
    }

    public static byte[] encodeByFormat(int mode, Bitmap rgb, Bitmap z, byte[] magicInfo, String saveFor3dPhotoPath){
            // Only mode 0 produces the depth layout; any other value encodes the RGB image alone
            // and ignores z and magicInfo.
            return mode == 0 ?
                    encodeDepthWz(rgb,z,magicInfo,saveFor3dPhotoPath) :
                    encodeSingleWz(rgb,saveFor3dPhotoPath);
    }

    public static final int JPEG_QUALITY = 60;

    /** Encode the RGB and Z data to wz format and save to file. */
    public static byte[] encodeDepthWz(Bitmap rgb, Bitmap z, byte[] magicInfo,  String saveFor3dPhotoPath) {
        if (rgb == null || z == null) {
            return null;
        }
        ByteArrayOutputStream wzBAOS = null;
        try {
            wzBAOS = new ByteArrayOutputStream();
            // write RGB data and footer
            if (!rgb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, wzBAOS)) {
                Log.d(TAG, "cannot compress 2d.");
                return null;
            }
            byte[] footer = {0, 0, 0, 0};
            wzBAOS.write(footer);
            // Marks where the depth segment starts; the trailer offset is measured from here.
            int secondImageStart = wzBAOS.size();

            // write Z data and footer; ALPHA_8 bitmaps are stored as PNG, others as JPEG
            boolean compressed;
            if (z.getConfig() == Bitmap.Config.ALPHA_8) {
                // An ALPHA_8 bitmap is first copied to ARGB_8888 and then stored losslessly as
                // PNG, where the quality argument has no effect.
                compressed = z.copy(Bitmap.Config.ARGB_8888, true).compress(Bitmap.CompressFormat.PNG, JPEG_QUALITY, wzBAOS);
            } else {
                compressed = z.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, wzBAOS);
            }
            if (!compressed) {
                Log.d(TAG, "cannot compress z.");
                return null;
            }
            wzBAOS.write(footer);

            // write magic info
            int length = 2;
            if (magicInfo != null && magicInfo.length > 0) {
                wzBAOS.write(magicInfo);
                length += magicInfo.length;
            }
            byte IMAGE_TYPE_DEPTH_ZIP = (byte) 0xE1;
            byte[] magicInfoFooter = {
                    (byte) (length & 0xFF),
                    (byte) ((length >> 8) & 0xFF),
                    IMAGE_TYPE_DEPTH_ZIP,
                    (byte) 0xFF
            };
            wzBAOS.write(magicInfoFooter);

            // write file footer
            int wzLength = wzBAOS.size();
            // Counts the bytes from the depth segment start to just before the trailer. Example: a
            // 5000-byte JPEG gives secondImageStart 5004, and 2000 bytes of z, 4 zeros, 10 bytes
            // of magic info and the 4-byte magic footer give wzLength 7022 and offset 2018.
            // DepthWzImages3D.parseFooter then computes stride as 7038 - 16 - 2018 = 5004.
            int offset = wzLength - secondImageStart;
            // WZ file footer
            byte[] wzFooter = {
                    0, 0, 0, 0, 0, 0, 0, 2,
                    'D', 'e', 'p', 't', 'h', 'W', 'Z', 0
            };
            wzFooter[0] = (byte) (offset & 0xFF);
            wzFooter[1] = (byte) ((offset >> 8) & 0xFF);
            wzFooter[2] = (byte) ((offset >> 16) & 0xFF);
            wzFooter[3] = (byte) ((offset >> 24) & 0xFF);
            wzBAOS.write(wzFooter);
        } catch (IOException e) {
            // The catch only logs, so the bytes written before the failure are still returned and
            // saved.
            Log.e(TAG, "wz bytes exception: " + e);
        }
        // The snapshot is taken before the file step, so a failed file write still returns the
        // full buffer.
        byte[] result = wzBAOS.toByteArray();

        // write wz file
        if (!TextUtils.isEmpty(saveFor3dPhotoPath)) {
            BufferedOutputStream out = null;
            File wzFile = new File(saveFor3dPhotoPath);
            try {
                out = new BufferedOutputStream(new FileOutputStream(wzFile));
                wzBAOS.writeTo(out);
            } catch (IOException e) {
                Log.e(TAG, "bytes output to file. exception: " + e);
            } finally {
                try {
                    if(out !=null) out.close();
                    // Closing a ByteArrayOutputStream has no effect, so result is unaffected.
                    wzBAOS.close();
                } catch (IOException e) {
                    Log.e(TAG, "wz file close exception: " + e);
                }
            }
            // The reported size is read back from the file system after the stream is closed.
            Log.d(TAG, "the wz file: " + wzFile.getPath() + ", size:" + wzFile.length());
        }
        return result;
    }


    /**
     * Encode the RGB
     * It will save to file if a path is given and return the byte array.
     */
    public static byte[] encodeSingleWz(Bitmap rgb, String outPath) {
        if (rgb == null) {
            return null;
        }

        ByteArrayOutputStream wzBAOS = null;
        try {
            wzBAOS = new ByteArrayOutputStream();
            // write RGB data and footer
            if (!rgb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, wzBAOS)) {
                Log.d(TAG, "cannot compress 2d.");
                return null;
            }
            byte[] footer = {0, 0, 0, 0};
            wzBAOS.write(footer);
            // Here the offset is the length of everything before the trailer, not a segment start:
            // a 5000-byte JPEG gives an offset of 5004 and a 5020-byte result.
            int offset = wzBAOS.size();
            // WZ file footer
            byte[] magicInfoFooter = {
                    0, 0, 0, 0,  // offset
                    0, 0, 0, 2,
                    'W', 'Z', '2', 'D', '_', 'M', 'A', 0  // magic information
            };

            magicInfoFooter[0] = (byte) (offset & 0xFF);
            magicInfoFooter[1] = (byte) ((offset >> 8) & 0xFF);
            magicInfoFooter[2] = (byte) ((offset >> 16) & 0xFF);
            magicInfoFooter[3] = (byte) ((offset >> 24) & 0xFF);
            wzBAOS.write(magicInfoFooter);
        } catch (IOException e) {
            Log.e(TAG, "wz bytes exception: " + e);
        }
        byte[] result = wzBAOS.toByteArray();

        // write wz file
        if (!TextUtils.isEmpty(outPath)) {
            File wzFile = new File(outPath);
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(wzFile));
                wzBAOS.writeTo(out);
            } catch (IOException e) {
                Log.e(TAG, "bytes output to file. exception: " + e);
            } finally {
                try {
                    if(out !=null) out.close();
                    wzBAOS.close();
                } catch (IOException e) {
                    Log.e(TAG, "wz file close exception: " + e);
                }
            }
            Log.d(TAG, "the wz file: " + wzFile.getPath() + ", size:" + wzFile.length());
        }
        return result;
    }
}
