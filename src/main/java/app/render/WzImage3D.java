/*
 * Recognises files that end in an eight-byte marker and locates the main image at offset 0 and the
 * depth image before the trailing length fields. isWzFile checks only the last eight bytes.
 * fromFile reads the whole file and keeps the object only when parseFooter returns 0. parseFooter
 * accepts an older and a versioned layout, and for version 2 it also drops the 0xE1 0xFF segments
 * written by BitmapCodec.encodeDepthPairWithExtra. getFrame decodes from the fields parseFooter
 * set.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class WzImage3D extends ImageFormatDetector {
    public static String TAG = "Images3DWZ";
    private static final int FOOTER_LENGTH;
    private int version;
    private static final byte[] WZ_MARKER;
    private int legacyValue;

    private WzImage3D(byte[] data) {
        this.version = 0;
        this.legacyValue = 0;
        this.pixelData = data;
    }

    /**
     * Returns -1 for 40 bytes or fewer, -2 when the marker differs, -3 when a length is out of
     * range, and 0 on success. The two layouts are told apart by whether the three bytes below the
     * version byte are zero.
     */
    private int parseFooter() {
        int length = pixelData.length;
        if (length <= 40) {
            return -1;
        }
        int idx = length - FOOTER_LENGTH;

        for (int index = 0; index < FOOTER_LENGTH; ++index) {
            byte mark = WZ_MARKER[index];
            byte data = pixelData[idx + index];
            if (mark != data) {
                Log.e(TAG, "The depth info data end is not matched.");
                return -2;
            }
        }

        // the byte just before the marker holds the version
        this.version = pixelData[idx - 1] & 0xFF;

        // These three bytes, read little-endian, are the low 24 bits of the older layout's length.
        this.legacyValue = ((pixelData[idx - 2] & 0xFF) << 16) | ((pixelData[idx - 3] &
                0xFF) << 8) | (pixelData[idx - 4] & 0xFF);

        if (this.legacyValue != 0) {
            Log.d(TAG, "This may be old no version.");
            // In the older layout, the version byte is the top byte of one little-endian length:
            // the bytes 0x40 0x0D 0x03 with version 0x00 give 200,000. The depth block starts at
            // length - 12 - depthLength, the 12 being the marker plus this length field.
            bytesPerPixel = (this.version << 24) | this.legacyValue;
            if (bytesPerPixel < 0 || bytesPerPixel > length - 4 - 4 - 4) {
                Log.e(TAG, "The depth info length is out of range.");
                return -3;
            }
            frameHeight = length - 4 - 4 - 4 - bytesPerPixel;
        } else {
            Log.d(TAG, "This is the version." + version);

            // In the versioned layout, the little-endian int at idx-8..idx-5 is the depth length,
            // and the depth block starts at length - 16 - depthLength.
            bytesPerPixel = ((pixelData[idx - 5] & 0xFF) << 24) | ((pixelData[idx - 6] & 0xFF)
                    << 16) |
                    ((pixelData[idx - 7] & 0xFF) << 8) | (pixelData[idx - 8] & 0xFF);
            if (bytesPerPixel < 0 || bytesPerPixel > length - 4 - 4 - 4 - 4) {
                Log.e(TAG, "The depth info length is out of range.");
                return -3;
            }
            frameHeight = length - 4 - 4 - 4 - 4 - bytesPerPixel;

            // Walks backward from the byte before the length field while it sees 0xFF then 0xE1.
            // The two bytes below are a little-endian length that counts itself, and each step
            // skips 2 + that length. A 30-byte extra stores 32, so 34 bytes are removed; with no
            // extra, 4 are removed. The idxMter - add2ToBytesPerPixel - 3 >= 0 test keeps every
            // read inside the array.
            if (version == 2) {
                int idxMter = idx - 8 - 1;
                int add2ToBytesPerPixel = 0;
                while (idxMter - add2ToBytesPerPixel - 3 >= 0
                        && pixelData[idxMter - add2ToBytesPerPixel] == (byte) 0xFF && pixelData[idxMter -
                        add2ToBytesPerPixel - 1] == (byte) 0xE1) {
                    int metaLength = ((pixelData[idxMter - add2ToBytesPerPixel - 2] & 0xFF) << 8) |
                            (pixelData[idxMter - add2ToBytesPerPixel - 3] & 0xFF);
                    add2ToBytesPerPixel = add2ToBytesPerPixel + 2 + metaLength;
                }

                // exclude the trailing extra segments from the depth length
                bytesPerPixel -= add2ToBytesPerPixel;
                if (bytesPerPixel < 0) {
                    Log.e(TAG, "The depth info length is out of range.");
                    return -3;
                }
            }
        }

        Log.d(TAG, "mDIDOffset: " + frameHeight + ", mDIDLength: " + bytesPerPixel);
        frameCount = 0;
        width = 0;
        // The main JPEG runs from offset 0 up to the depth block, so frameWidth, its length,
        // equals the depth offset.
        height = frameWidth = frameHeight ;
        return 0;
    }

    /**
     * A missing file is logged and yields null. A null or empty read also yields null, and a parse
     * failure discards the object.
     */
    public static ImageFormatDetector fromFile(String filename) {
        WzImage3D image3d = null;
        byte[] pixelData = null;

        try {
            pixelData = StreamUtils.readAllBytes(new FileInputStream(filename));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "the file " + filename + ", cannot file. Exception:" + e);
        }

        if (pixelData != null && pixelData.length != 0) {
            image3d = new WzImage3D(pixelData);
            if (image3d.parseFooter() != 0) {
                image3d = null;
            }
        }

        return image3d;
    }

    /**
     * Seeks to eight bytes before the end; a file shorter than that makes seek throw, which
     * returns false.
     */
    public static boolean isWzFile(String filename) {
        Log.d(TAG, "Check the file " + filename + " for WZ image 3D.");
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(filename, "r");
            randomFile.seek(randomFile.length() - FOOTER_LENGTH);

            // "DepthWZ\0" read as a big-endian long
            if (0x4465707468575A00L != randomFile.readLong()) {
                Log.d(TAG, "The file is not WZ 3D images.");
                return false;
            }
            return true;
        } catch (Exception exception) {
            Log.d(TAG, "The Exception occured: " + exception);
            return false;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
        }
    }

    /**
     * Types 0 and 1 both decode the main JPEG with the largest power-of-two sample size that keeps
     * the longer side at 1280 or more. Type 2 decodes the depth block at full size, and other
     * types return null.
     */
    @Override
    public final Bitmap getFrame(int frameType) {
        Bitmap bitmap;
        switch (frameType) {
            case 0:
            case 1: {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(pixelData, frameCount, frameWidth, op);
                int imageSize = op.outWidth > op.outHeight ? op.outWidth : op.outHeight;
                int sampleSize = 1;
                for (int scale = 1; (imageSize / scale) >= 1280; scale *= 2)
                    sampleSize = scale;

                op.inJustDecodeBounds = false;
                op.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeByteArray(pixelData, frameCount, frameWidth, op);
                break;
            }
            case 2: {
                bitmap = BitmapFactory.decodeByteArray(pixelData, frameHeight, bytesPerPixel);
                break;
            }
            default: {
                bitmap = null;
                break;
            }
        }

        return bitmap;
    }

    static {
        // FOOTER_LENGTH matches WZ_MARKER's eight bytes and is also the distance isWzFile seeks
        // back from the end.
        FOOTER_LENGTH = 8;
        WZ_MARKER = new byte[]{68, 101, 112, 116, 104, 87, 90, 0};
    }
}
