/*
 * Parses a 64-byte little-endian header from a byte range, then turns the width×height bytes after
 * it into an ALPHA_8 bitmap that is scaled to the view size and rotated in steps of 90 degrees.
 * decodeByteArray is the entry point: it bounds-checks the range, fills the header fields on a
 * fresh instance, then calls decodePixels. decodePixels reads only the depth size, the view size
 * and the rotation. If the payload is shorter than width×height, the result is null instead of an
 * exception.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;

public final class DepthImageDecoder {
    public static String LOG_TAG = "DualCameraDepthImage";

    private final byte[] sourceData;
    private final int sourceOffset;
    private final int sourceLength;

    public static final float[] DEPTH_RANGES = {70.0f, 400.0f, 1000.0f, 2000.0f, 4000.0f, 6000.0f};
    public static final int[] DEPTH_OFFSETS = {0, 66, 126, 176, 226, 251};
    public static final float[] DEPTH_SCALES = {5.0f, 10.0f, 20.0f, 40.0f, 80.0f, 100.0f};

    /**
     * Raw copy of header bytes 4..11.
     */
    byte[] gridParams = new byte[8];
    /**
     * Header bytes 16..23, read as four little-endian shorts.
     */
    short[] scaleFactors = new short[4];
    /**
     * The three blocks copy header bytes 48..52, 53..55 and 61..63 unchanged.
     */
    byte[] paramBlockA = new byte[5];
    byte[] paramBlockB = new byte[3];
    byte[] paramBlockC = new byte[3];

    /**
     * frameCount comes from bytes 56..59 and checksum from byte 60.
     */
    int frameCount;
    byte checksum;

    /**
     * Each pair holds the low and high nibble of one of header bytes 0..3, so every value is in
     * 0..15; rotation is the low nibble of byte 3.
     */
    byte flagLow;
    byte flagHigh;
    byte modeLow;
    byte modeHigh;
    byte typeLow;
    byte typeHigh;
    byte rotation;
    byte mirror;

    // depth map dimensions
    short depthWidth;
    short depthHeight;

    /**
     * The view size comes from bytes 24..27 and the crop size from bytes 28..31; as signed shorts,
     * values above 32767 read as negative.
     */
    short viewWidth;
    short viewHeight;
    short cropWidth;
    short cropHeight;
    /**
     * Four 32-bit little-endian ints from bytes 32..47.
     */
    int focalX;
    int focalY;
    int centerX;
    int centerY;

    final int modeNone = 0;
    final int modeFirst = 1;
    final int modeSecond = 2;
    final int modeThird = 3;

    /**
     * Only decodeByteArray creates instances, and it fills the header fields before calling
     * decodePixels.
     */
    private DepthImageDecoder(byte[] data, int offset, int length) {
        this.sourceData = data;
        this.sourceOffset = offset;
        this.sourceLength = length;
    }

    private Bitmap decodePixels() {
        Log.d(LOG_TAG, "start decodeData");
        byte[] data = this.sourceData;
        // Pixel bytes start right after the 64-byte header.
        int start = this.sourceOffset + 64;
        int len = this.sourceLength - 64;
        // OR-ing start and len keeps a sign bit set if either one is negative, so a single test
        // catches both.
        if ((start | len) < 0 || data.length < start + len) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (this.depthWidth * this.depthHeight > len) {
            Log.d(LOG_TAG, "The length (" + len + ") is not match the depthWidth (" + this.depthWidth + ") and depthHeight (" + this.depthHeight + ")");
            return null;
        } else {
            int size = this.depthWidth * this.depthHeight;
            Log.d(LOG_TAG, "the start allocation");
            // ALPHA_8 stores one byte per pixel, so size bytes fill the bitmap.
            ByteBuffer buffer = ByteBuffer.allocate(size);
            buffer.put(data, start, size);
            buffer.rewind();
            Log.d(LOG_TAG, "the end allocation");
            Bitmap bitmap = Bitmap.createBitmap(this.depthWidth, this.depthHeight, Bitmap.Config.ALPHA_8);
            bitmap.copyPixelsFromBuffer(buffer);

            Matrix matrix = new Matrix();
            // scaleFactor ends as the largest power of two p with maxDim/p at or above 1280, or 1
            // below that: 1920 gives 1, and 3000 gives 2 because 3000/2 = 1500 but 3000/4 = 750.
            short maxDim = (short) Math.max(this.viewWidth, this.viewHeight);
            int scaleFactor = 1;
            int iterations = 1;
            while (maxDim / iterations >= 1280) {
                scaleFactor = iterations;
                iterations *= 2;
            }

            // This is true when the view and depth map differ in orientation, one landscape and
            // one portrait; equal sides on either count as no mismatch.
            boolean needsTransform = (this.viewWidth > this.viewHeight && this.depthWidth < this.depthHeight) ||
                    (this.viewWidth < this.viewHeight && this.depthWidth > this.depthHeight);

            if (needsTransform) {
                // Each ratio is computed in floating point: 1920/240/2 = 4.
                matrix.setScale(
                        (float) this.viewWidth / this.depthHeight / scaleFactor,
                        (float) this.viewHeight / this.depthWidth / scaleFactor
                );
                // Scaling happens first, then rotation: rotation 1 turns by -90 degrees and 2 by
                // -180.
                matrix.postRotate(this.rotation * -90.0f);
                // The filtered createBitmap returns a new bitmap with the matrix applied.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Log.d("WZ2D", "rotate.");
            } else {
                matrix.setScale(
                        (float) this.viewWidth / this.depthWidth / scaleFactor,
                        (float) this.viewHeight / this.depthHeight / scaleFactor
                );
                matrix.postRotate(this.rotation * -90.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            Log.d(LOG_TAG, "end decodeData");
            return bitmap;
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a negative or oversized range or fewer than 64
     * bytes.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Log.d(LOG_TAG, "decodeByteArray Header: ");
        DepthImageDecoder decoder = new DepthImageDecoder(data, offset, length);
        byte[] inputData = decoder.sourceData;
        int start = decoder.sourceOffset;
        int len = decoder.sourceLength;

        if ((start | len) < 0 || inputData.length < start + len || len < 64) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            // 64-byte header: nibble pairs, then little-endian shorts and ints
            decoder.flagLow = (byte)(inputData[start + 0] & 15);
            decoder.flagHigh = (byte)((inputData[start + 0] & 240) >> 4);
            decoder.modeLow = (byte)(inputData[start + 1] & 15);
            decoder.modeHigh = (byte)((inputData[start + 1] & 240) >> 4);
            decoder.typeLow = (byte)(inputData[start + 2] & 15);
            decoder.typeHigh = (byte)((inputData[start + 2] & 240) >> 4);
            decoder.rotation = (byte)(inputData[start + 3] & 15);
            decoder.mirror = (byte)((inputData[start + 3] & 240) >> 4);

            for (int i = 0; i < 8; i++) {
                decoder.gridParams[i] = inputData[start + 4 + i];
            }

            // parse depth dimensions
            decoder.depthWidth = (short)((inputData[start + 12] & 255) | ((inputData[start + 13] & 255) << 8));
            decoder.depthHeight = (short)((inputData[start + 14] & 255) | ((inputData[start + 15] & 255) << 8));

            // Masking with 255 stops a negative byte from sign-extending: bytes 0x40, 0x01 give
            // 0x0140 = 320.
            decoder.scaleFactors[0] = (short)((inputData[start + 16] & 255) | ((inputData[start + 17] & 255) << 8));
            decoder.scaleFactors[1] = (short)((inputData[start + 18] & 255) | ((inputData[start + 19] & 255) << 8));
            decoder.scaleFactors[2] = (short)((inputData[start + 20] & 255) | ((inputData[start + 21] & 255) << 8));
            decoder.scaleFactors[3] = (short)((inputData[start + 22] & 255) | ((inputData[start + 23] & 255) << 8));

            decoder.viewWidth = (short)((inputData[start + 24] & 255) | ((inputData[start + 25] & 255) << 8));
            decoder.viewHeight = (short)((inputData[start + 26] & 255) | ((inputData[start + 27] & 255) << 8));
            decoder.cropWidth = (short)((inputData[start + 28] & 255) | ((inputData[start + 29] & 255) << 8));
            decoder.cropHeight = (short)((inputData[start + 30] & 255) | ((inputData[start + 31] & 255) << 8));

            // The top byte shifted by 24 lands in the sign bit, so large values read as negative
            // ints.
            decoder.focalX = (inputData[start + 32] & 255) | ((inputData[start + 33] & 255) << 8) | ((inputData[start + 34] & 255) << 16) | ((inputData[start + 35] & 255) << 24);
            decoder.focalY = (inputData[start + 36] & 255) | ((inputData[start + 37] & 255) << 8) | ((inputData[start + 38] & 255) << 16) | ((inputData[start + 39] & 255) << 24);
            decoder.centerX = (inputData[start + 40] & 255) | ((inputData[start + 41] & 255) << 8) | ((inputData[start + 42] & 255) << 16) | ((inputData[start + 43] & 255) << 24);
            decoder.centerY = (inputData[start + 44] & 255) | ((inputData[start + 45] & 255) << 8) | ((inputData[start + 46] & 255) << 16) | ((inputData[start + 47] & 255) << 24);

            for (int i = 0; i < 5; i++) {
                decoder.paramBlockA[i] = inputData[start + 48 + i];
            }

            for (int i = 0; i < 3; i++) {
                decoder.paramBlockB[i] = inputData[start + 53 + i];
            }

            decoder.frameCount = (inputData[start + 56] & 255) | ((inputData[start + 57] & 255) << 8) | ((inputData[start + 58] & 255) << 16) | ((inputData[start + 59] & 255) << 24);
            decoder.checksum = inputData[start + 60];

            for (int i = 0; i < 3; i++) {
                decoder.paramBlockC[i] = inputData[start + 61 + i];
            }

            Log.d(LOG_TAG, "decodeByteArray Data: ");
            // decodePixels checks the range again for the part after the header.
            return decoder.decodePixels();
        }
    }
}
