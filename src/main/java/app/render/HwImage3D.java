/*
 * Recognises files that end in an eight-byte depth marker and splits them into a primary image, an
 * EDOF JPEG and a depth block. isHwFile checks only the final marker, without loading the file.
 * fromFile reads the whole file and runs parseFooter, which fills the inherited offset and length
 * fields, and returns null on any mismatch. getFrame decodes one of the three parts from those
 * fields, and toArgb converts the decoded depth block to ARGB with a RenderScript kernel.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.util.Log;

import com.peldavex.mobile.SaturationScript;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class HwImage3D extends ImageFormatDetector {
    public static String TAG = "Images3DHW";
    private static final int FOOTER_LENGTH;
    private static final byte[] EDOF_MARKER;
    private static final byte[] DEPTH_MARKER;
    private static final int TRAILER_LENGTH;

    private HwImage3D(byte[] data) {
        this.pixelData = data;
    }

    // Layout from the end: depth marker, depth length, depth data, EDOF marker, EDOF length, EDOF jpeg.
    // Lengths are stored little-endian in the 4 bytes before each marker.
    private int parseFooter() {
        byte[] data = pixelData;
        int length = data.length;
        // Return codes are -1 for a buffer of 40 bytes or fewer, -2 for a bad depth marker or
        // depth length, -3 for a bad EDOF marker or length, and 0 for success.
        if (length <= 40) {
            return -1;
        }
        int idx = length - TRAILER_LENGTH;
        int i = 0;
        // The loop compares the last eight bytes with DEPTH_MARKER one at a time and reaches the
        // break only after all of them match.
        while (true) {
            if (i < TRAILER_LENGTH) {
                byte mark = DEPTH_MARKER[i];
                byte value = data[idx + i];
                if (mark != value) {
                    Log.e(TAG, "The depth info data end is not matched.");
                    return -2;
                }
                i++;
                continue;
            }

            // bytesPerPixel gets the depth block length, and frameHeight gets its start. For a
            // 1,000,000-byte file with a depth length of 200,000, the start is 1,000,000 - 8 - 4 -
            // 200,000 = 799,988.
            bytesPerPixel = ((data[idx - 1] & 0xFF) << 24) | ((data[idx - 2] & 0xFF) << 16) | ((data[idx - 3] & 0xFF) << 8) | (data[idx - 4] & 0xFF);
            frameHeight = length - TRAILER_LENGTH - 4 - bytesPerPixel;
            Log.d(TAG, "mDIDOffset: " + frameHeight + ", mDIDLength: " + bytesPerPixel);
            break;
        }

        // The upper bound keeps edofIdx at 4 or more, so the length read at edofIdx - 4 stays
        // inside the array.
        if (bytesPerPixel < 0 || bytesPerPixel > length - FOOTER_LENGTH - 12 - 4) {
            Log.e(TAG, "The depth info length is out of range.");
            return -2;
        }

        // edofIdx lies eight bytes before the depth block start, which is the EDOF marker; the 12
        // counts the four-byte depth length field plus the marker's eight bytes.
        int edofIdx = length - FOOTER_LENGTH - bytesPerPixel - 12;
        for (int j = 0; j < FOOTER_LENGTH; j++) {
            byte mark = EDOF_MARKER[j];
            byte value = data[edofIdx + j];
            if (mark != value) {
                Log.e(TAG, "The EDOF jpg end is not matched.");
                return -3;
            }
        }

        // A stored length with the top bit set becomes negative here and is rejected.
        frameWidth = ((data[edofIdx - 1] & 0xFF) << 24) | ((data[edofIdx - 2] & 0xFF) << 16) | ((data[edofIdx - 3] & 0xFF) << 8) | (data[edofIdx - 4] & 0xFF);
        if (frameWidth < 0) {
            Log.e(TAG, "The EDOF jpg length is out of range.");
            return -3;
        }
        // frameCount is where the EDOF JPEG starts: the JPEG ends where its length field begins,
        // so a negative value means the stored length exceeds the bytes available.
        frameCount = length - TRAILER_LENGTH - 4 - bytesPerPixel - 12 - frameWidth;
        if (frameCount < 0) {
            Log.e(TAG, "The EDOF jpg length is out of range.");
            return -3;
        }
        Log.d(TAG, "mEDOFOffset: " + frameCount + ", mEDOFLength: " + frameWidth);
        // The primary image runs from offset 0 up to the EDOF JPEG's start: width holds its offset
        // and height its length.
        width = 0;
        height = frameCount - width;
        return 0;
    }

    /**
     * Any exception while reading or parsing is logged and gives null, as does a non-zero
     * parseFooter code.
     */
    public static ImageFormatDetector fromFile(String name) {
        HwImage3D info3d = null;
        try {
            byte[] data = StreamUtils.readAllBytes(new FileInputStream(name));
            if (data != null) {
                info3d = new HwImage3D(data);
                int res = info3d.parseFooter();
                if (res != 0) info3d = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "unable to decodeFile " + name + ", Exception: " + e);
            info3d = null;
        }
        return info3d;
    }

    /**
     * Uses one seek and one readLong on the last eight bytes. A file shorter than eight bytes
     * makes the seek throw, which returns false.
     */
    public static boolean isHwFile(String name) {
        Log.d(TAG, "Check the file " + name + " for HW image 3D.");
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(name, "r");
            randomFile.seek(randomFile.length() - TRAILER_LENGTH);
            // "DepthEn\0" read as a big-endian long
            if (0x4465707468456E00L != randomFile.readLong()) {
                Log.d(TAG, "The file is not HW 3D images.");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.d(TAG, "The Exception occured: " + e);
            return false;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e1) {
                    Log.e(TAG, "Exception: " + e1);
                }
            }
        }
    }

    /**
     * Type 0 decodes the primary image, 1 the EDOF JPEG with a sample size chosen as in
     * BitmapCodec.decodeScaled, and 2 the depth block through DepthImageDecoder; other types
     * return null. It relies on offsets that parseFooter set.
     */
    @Override
    public final Bitmap getFrame(int type) {
        Bitmap bitmap;
        switch (type) {
            case 0: {
                bitmap = BitmapFactory.decodeByteArray(pixelData, width, height);
                break;
            }
            case 1: {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(pixelData, frameCount, frameWidth, op);
                int imageSize = op.outWidth > op.outHeight ? op.outWidth : op.outHeight;
                int sampleSize = 1;
                for (int scale = 1; (imageSize / scale) >= 1280; scale *= 2) sampleSize = scale;
                op.inJustDecodeBounds = false;
                op.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeByteArray(pixelData, frameCount, frameWidth, op);
                break;
            }
            case 2: {
                bitmap = DepthImageDecoder.decodeByteArray(pixelData, frameHeight, bytesPerPixel);
                break;
            }
            default: {
                bitmap = null;
                break;
            }
        }
        return bitmap;
    }

    /**
     * Decodes the depth block and caps it at 1280 on the longer side. Only an ALPHA_8 result is
     * run through SaturationScript into a new ARGB_8888 bitmap of the same size; any other config
     * returns null without recycling.
     */
    public final Bitmap toArgb(Context context) {
        Bitmap rescaledBitmap = BitmapCodec.scaleDown(getFrame(2));
        Allocation inAllocation, outAllocation;
        RenderScript rs = RenderScript.create(context);
        SaturationScript scriptC_alpha_to_argb = new SaturationScript(rs);
        if (rescaledBitmap.getConfig() == Bitmap.Config.ALPHA_8) {
            Bitmap argbBitmap = Bitmap.createBitmap(rescaledBitmap.getWidth(), rescaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            inAllocation = Allocation.createFromBitmap(rs, rescaledBitmap);
            outAllocation = Allocation.createFromBitmap(rs, argbBitmap);
            scriptC_alpha_to_argb.run(inAllocation, outAllocation);
            // copyTo moves the kernel output from the allocation back into argbBitmap's pixels
            // before the source bitmap is recycled.
            outAllocation.copyTo(argbBitmap);
            rescaledBitmap.recycle();
            return argbBitmap;
        } else {
            return null;
        }
    }

    static {
        // Both markers are eight bytes; TRAILER_LENGTH sizes the DEPTH_MARKER comparison and
        // FOOTER_LENGTH sizes the EDOF_MARKER comparison.
        FOOTER_LENGTH = 8;
        TRAILER_LENGTH = 8;
        EDOF_MARKER = new byte[]{101, 100, 111, 102, 0, 0, 0, 0};
        DEPTH_MARKER = new byte[]{68, 101, 112, 116, 104, 69, 110, 0};
    }

}
