/*
 * Encodes Android bitmaps into byte buffers and decodes JPEG bytes at a reduced sample size. Each
 * buffer holds a JPEG followed by padding, optional extra data and a 16-byte block at the end.
 * encodeWzImage scales one bitmap with scaleDown and writes it alone. encodeDepthPair scales a
 * background and a depth bitmap, then hands them to encodeDepthPairWithExtra, which appends the
 * depth image and an optional extra block after the background. Scaled copies are recycled by the
 * method that created them, so the caller's bitmaps stay usable.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapCodec {

    /**
     * Scales proportionally so the longer side becomes 1280, using integer division: a 4000x3000
     * bitmap becomes 1280x960 (1280*3000/4000). When neither side exceeds 1280, the same instance
     * is returned, and callers compare by reference to decide whether to recycle. Filtering is
     * off.
     */
    public static Bitmap scaleDown(Bitmap bitmap) {
        Bitmap output;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int maxSize = originalWidth > originalHeight ? originalWidth : originalHeight;
        int finalWidth = originalWidth;
        int finalHeight = originalHeight;
        if (maxSize > 1280) {
            finalWidth = (1280 * originalWidth) / maxSize;
            finalHeight = (1280 * originalHeight) / maxSize;
        }

        if (finalWidth != originalWidth || finalHeight != originalHeight)
            output = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
        else
            output = bitmap;

        return output;
    }

    /**
     * Reads only the bounds first, then keeps the largest power-of-two sample size that still
     * leaves the longer side at 1280 or more. For a 5000-pixel side, scale 1 and 2 pass (5000,
     * 2500), scale 4 gives 1250 and ends the loop, so the sample size is 2. Images under 1280 keep
     * sample size 1.
     */
    public static Bitmap decodeScaled(byte[] jpegBuffer) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length, options);
        int maxSize = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        int sampleSize = 1;
        for (int scale = 1; (maxSize / scale) >= 1280; scale *= 2)
            sampleSize = scale;

        // The same options object is reused, so inJustDecodeBounds must be cleared, or the second
        // call would also return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length, options);
    }

    /**
     * Returns null for a null bitmap or a failed compression. A type of 1-4, 10 or 11 selects a
     * code from 66 to 71, and any other value keeps 65. The output is the JPEG at quality 80, four
     * zero bytes, then a 16-byte header whose first four bytes hold the little-endian length of
     * everything before it.
     */
    public static byte[] encodeWzImage(Bitmap bitmap, int type) {
        if (bitmap == null)
            return null;

        int wzType = 65;
        switch (type) {
            case 1: {
                wzType = 66;
                break;
            }
            case 2: {
                wzType = 67;
                break;
            }
            case 3: {
                wzType = 68;
                break;
            }
            case 4: {
                wzType = 69;
                break;
            }
            case 10: {
                wzType = 70;
                break;
            }
            case 11: {
                wzType = 71;
                break;
            }
        }

        Bitmap scaledBitmap = scaleDown(bitmap);
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                byte[] wzHeader = {0, 0, 0, 0, 0, 0, 0, 0x02, 0x57, 0x5a, 0x32, 0x44, 0x5f, 0x4d, 0x00,
                        0x00};
                bos.write(new byte[]{0, 0, 0, 0});
                // size() is read after the zero bytes are written, so they are counted: a
                // 50,000-byte JPEG gives 50,004, stored as 0x54 0xC3 0x00 0x00.
                int bufferLength = bos.size();

                // fill the number of WZ buffer length
                wzHeader[0] = (byte) (bufferLength & 0xFF);
                wzHeader[1] = (byte) ((bufferLength >> 8) & 0xFF);
                wzHeader[2] = (byte) ((bufferLength >> 16) & 0xFF);
                wzHeader[3] = (byte) ((bufferLength >> 24) & 0xFF);

                // Byte 14 of the header carries the code chosen from type.
                wzHeader[14] = (byte) wzType;

                bos.write(wzHeader);
            } else {
                Log.d("Images3DToWz", "cannot compress 2d.");
                return null;
            }
        } catch (IOException e) {
            Log.e("Images3DToWz", "wz bytes exception: " + e);
        }

        // Only a bitmap that scaleDown created is recycled.
        if (scaledBitmap != bitmap)
            scaledBitmap.recycle();
        return bos.toByteArray();
    }

    /**
     * Returns null unless both bitmaps are given. Both are capped at 1280 on the longer side
     * before encoding, and only the scaled copies are recycled once the bytes exist.
     */
    public static byte[] encodeDepthPair(Bitmap background, Bitmap depthmap) {
        byte[] wzBytes = null;
        if (background != null && depthmap != null) {
            Bitmap finalBackground = scaleDown(background);
            Bitmap finalDepthmap = scaleDown(depthmap);

            wzBytes = BitmapCodec.encodeDepthPairWithExtra(finalBackground, finalDepthmap, null);

            if (finalBackground != background)
                finalBackground.recycle();
            if (finalDepthmap != depthmap)
                finalDepthmap.recycle();
        }

        return wzBytes;
    }

    /**
     * Writes, in order: the background JPEG, four zero bytes, the depth image, four zero bytes,
     * the optional extra bytes, a 4-byte segment trailer and a 16-byte header. Returns null if
     * either bitmap is null, if compression fails or if a write throws.
     */
    public static byte[] encodeDepthPairWithExtra(Bitmap background, Bitmap depthmap,
                                                  byte[] extra) {
        if (background != null) {
            if (depthmap == null)
                return null;
            ByteArrayOutputStream bo;
            try {
                bo = new ByteArrayOutputStream();
                if (!background.compress(Bitmap.CompressFormat.JPEG, 80, bo)) {
                    Log.d("Images3DToWz", "cannot compress 2d.");
                    return null;
                }
                byte[] zeros = {0, 0, 0, 0};
                bo.write(zeros);
                // end0 marks where the depth image begins; depthLength is measured from here.
                int end0 = bo.size();

                boolean compressed;
                // An ALPHA_8 depth map is copied to ARGB_8888 and stored as PNG at quality 100;
                // other configs are stored as JPEG at quality 80.
                if (depthmap.getConfig() == Bitmap.Config.ALPHA_8) {
                    Bitmap zPng =
                            depthmap.copy(Bitmap.Config.ARGB_8888, true);
                    compressed = zPng.compress(Bitmap.CompressFormat.PNG, 100, bo);
                } else {
                    compressed = depthmap.compress(Bitmap.CompressFormat.JPEG, 80, bo);
                }
                if (!compressed) {
                    Log.d("Images3DToWz", "cannot compress z.");
                    return null;
                }
                bo.write(zeros);

                int end1;
                if (extra != null && extra.length > 0) {
                    bo.write(extra);
                    // end1 counts the extra bytes plus the two length bytes, so with no extra it
                    // is 2; 30 extra bytes give 32, written 0x20 0x00.
                    end1 = extra.length + 2;
                } else {
                    end1 = 2;
                }
                // segment length (little-endian) and the 0xE1 0xFF tag that WzImage3D walks back over
                byte[] extBuffer = new byte[]{(byte) (end1 & 0xFF), (byte) (
                        (end1 >> 8) & 0xFF), (byte) 0xe1, (byte) 0xff,};
                bo.write(extBuffer);

                byte[] wzHeader = {0, 0, 0, 0, 0x00, 0x00, 0x00, 0x02, 0x44, 0x65, 0x70,
                        0x74, 0x68, 0x57, 0x5a, 0x00,};
                // depthLength covers the depth image, its padding, the extra bytes and the
                // trailer, but not the header itself.
                int depthLength = bo.size() - end0;
                wzHeader[0] = (byte) (depthLength & 0xFF);
                wzHeader[1] = (byte) ((depthLength >> 8) & 0xFF);
                wzHeader[2] = (byte) ((depthLength >> 16) & 0xFF);
                wzHeader[3] = (byte) ((depthLength >> 24) & 0xFF);
                bo.write(wzHeader);
            } catch (IOException e) {
                Log.e("Images3DToWz", "wz bytes exception: " + e);
                return null;
            }

            return bo.toByteArray();
        }

        return null;
    }
}
