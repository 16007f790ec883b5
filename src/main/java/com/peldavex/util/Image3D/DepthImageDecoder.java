/*
 * Reads a 64-byte little-endian header followed by a raw 8-bit depth map from a byte range. It
 * turns the map into an ALPHA_8 bitmap that is scaled toward the header's image size and rotated.
 * decodeByteArray runs parseHeader before decodeDepth because decodeDepth reads depthWidth,
 * depthHeight, imageWidth, imageHeight and rotationSteps from the fields that parseHeader sets.
 * The caller's array is held by reference together with its offset and length.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DepthImageDecoder {
    public static String TAG="DualCameraDepthImage";

    public static final int HEADER_SIZE = 64;
    /**
     * Evaluates to 16, which makes OFFSET_WIDTH 12, OFFSET_HEIGHT 16 and OFFSET_SIZE 20.
     */
    public static final int HEADER_SIZE_HALF = HEADER_SIZE / 4;

    public static final int OFFSET_WIDTH = HEADER_SIZE_HALF - 4;
    public static final int OFFSET_HEIGHT = HEADER_SIZE_HALF;
    public static final int OFFSET_SIZE = HEADER_SIZE_HALF + 4;

    public static final float DEPTH_LEVELS[] = {70f, 400f, 1000f, 2000f, 4000f, 6000f};

    public static final int DEPTH_OFFSETS[] = {0, 66, 126, 176, 226, 251};

    public static final float DEPTH_STEPS[] = {5f, 10f, 20f, 40f, 80f, 100f};

    int focalLength;
    int aperture;
    int dataLength;
    byte flag;

    byte cameraModeLow;
    byte cameraModeHigh;
    byte sensorModeLow;
    byte sensorModeHigh;
    byte exposureLow;
    byte exposureHigh;
    byte rotationSteps;
    byte mirrorFlags;

    byte reserved[] = new byte[8];
    short depthWidth;
    short depthHeight;
    short levelValues[] = new short[4];

    short imageWidth;
    short imageHeight;
    short sensorWidth;
    short sensorHeight;
    int nearDistance;
    int farDistance;

    final int TYPE_DEPTH = 0;
    final int TYPE_IMAGE = 1;
    final int TYPE_MASK = 2;
    final int TYPE_RAW = 3;

    byte headerExtra[] = new byte[5];
    byte headerSpare[] = new byte[3];
    byte headerTail[] = new byte[3];

    /**
     * The caller's array, not a copy; offset and length bound the header plus the depth data
     * inside it.
     */
    private final byte[] buffer;
    private final int offset;
    private final int length;

    public DepthImageDecoder(byte[] bytes, int offset, int len) {
        buffer = bytes;
        this.offset = offset;
        this.length = len;
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        Log.d(TAG, "decodeByteArray Header: ");
        DepthImageDecoder decoder = new DepthImageDecoder(data, offset, length);
        // parseHeader reports a bad range or a short input by throwing
        // ArrayIndexOutOfBoundsException, which propagates out of this method; otherwise it
        // returns true.
        if (!decoder.parseHeader()) {

            return null;
        }
        Log.d(TAG, "decodeByteArray Data: ");
        return decoder.decodeDepth();

    }

    /**
     * Decode the headers without decoding the actual depth data.
     *
     * @return true, if the header was read.
     */
    public boolean parseHeader() {
        // Range check and header size check.
        byte[] stream = buffer;
        int pos = offset;
        int len = length;
        // OR-ing offset and length is negative if either one is negative, so a single sign test
        // covers both.
        int flags = pos | len;
        if (flags < 0 || stream.length < pos + len) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The header reads up to pos + 63, so at least 64 bytes are required.
        if (len < HEADER_SIZE) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Read in the header data.
        cameraModeLow = (byte) (stream[0 + pos] & 0x0F);
        // Bytes 0 to 3 each pack two 4-bit values, low nibble first; masking with 0xF0 before the
        // shift keeps the byte's sign out of the high nibble.
        cameraModeHigh = (byte) ((stream[0 + pos] & 0xF0) >> 4);
        sensorModeLow = (byte) (stream[1 + pos] & 0x0F);
        sensorModeHigh = (byte) ((stream[1 + pos] & 0xF0) >> 4);
        exposureLow = (byte) (stream[2 + pos] & 0x0F);
        exposureHigh = (byte) ((stream[2 + pos] & 0xF0) >> 4);
        rotationSteps = (byte) (stream[3 + pos] & 0x0F);
        mirrorFlags = (byte) ((stream[3 + pos] & 0xF0) >> 4);

        // Bytes 4 to 11 are copied as they are.
        for (int i = 0; i < 8; i++) {
            reserved[i] = stream[4 + i + pos];
        }
        // Two-byte fields are little-endian: bytes 0x40 then 0x01 give 64 + 256 = 320. Values
        // above 32767 wrap negative in the short.
        depthWidth = (short) ((stream[OFFSET_WIDTH + pos] & 0xFF) | (stream[OFFSET_WIDTH + 1 + pos] & 0xFF) << 8);
        depthHeight = (short) ((stream[OFFSET_WIDTH + 2 + pos] & 0xFF) | (stream[OFFSET_WIDTH + 3 + pos] & 0xFF) << 8);

        // levelValues take bytes 16 to 23, imageWidth and imageHeight 24 to 27, and the sensor
        // size 28 to 31.
        levelValues[0] = (short) ((stream[OFFSET_HEIGHT + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 1 + pos] & 0xFF) << 8);
        levelValues[1] = (short) ((stream[OFFSET_HEIGHT + 2 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 3 + pos] & 0xFF) << 8);
        levelValues[2] = (short) ((stream[OFFSET_HEIGHT + 4 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 5 + pos] & 0xFF) << 8);
        levelValues[3] = (short) ((stream[OFFSET_HEIGHT + 6 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 7 + pos] & 0xFF) << 8);

        imageWidth = (short) ((stream[OFFSET_HEIGHT + 8 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 9 + pos] & 0xFF) << 8);
        imageHeight = (short) ((stream[OFFSET_HEIGHT + 10 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 11 + pos] & 0xFF) << 8);

        sensorWidth = (short) ((stream[OFFSET_HEIGHT + 12 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 13 + pos] & 0xFF) << 8);
        sensorHeight = (short) ((stream[OFFSET_HEIGHT + 14 + pos] & 0xFF) | (stream[OFFSET_HEIGHT + 15 + pos] & 0xFF) << 8);

        // Four-byte little-endian ints sit at bytes 32, 36, 40 and 44; the top byte shifted by 24
        // carries the sign.
        nearDistance = (int) ((stream[OFFSET_HEIGHT + 16 + pos] & 0xFF) | ((stream[OFFSET_HEIGHT + 17 + pos] & 0xFF) << 8) | ((stream[OFFSET_HEIGHT + 18 + pos] & 0xFF) << 16)
                | ((stream[OFFSET_HEIGHT + 19 + pos] & 0xFF) << 24));

        farDistance = (int) ((stream[OFFSET_HEIGHT + 20 + pos] & 0xFF) | ((stream[OFFSET_HEIGHT + 21 + pos] & 0xFF) << 8)
                | ((stream[OFFSET_HEIGHT + 22 + pos] & 0xFF) << 16) | ((stream[OFFSET_HEIGHT + 23 + pos] & 0xFF) << 24));

        focalLength = (int) ((stream[OFFSET_HEIGHT + 24 + pos] & 0xFF) | ((stream[OFFSET_HEIGHT + 25 + pos] & 0xFF) << 8)
                | ((stream[OFFSET_HEIGHT + 26 + pos] & 0xFF) << 16) | ((stream[OFFSET_HEIGHT + 27 + pos] & 0xFF) << 24));

        aperture = (int) ((stream[OFFSET_HEIGHT + 28 + pos] & 0xFF) | ((stream[OFFSET_HEIGHT + 29 + pos] & 0xFF) << 8)
                | ((stream[OFFSET_HEIGHT + 30 + pos] & 0xFF) << 16) | ((stream[OFFSET_HEIGHT + 31 + pos] & 0xFF) << 24));

        // The remaining layout is bytes 48 to 52 here, 53 to 55 next, dataLength at 56 to 59, flag
        // at 60 and 61 to 63 last.
        for (int i = 0; i < 5; i++) {
            headerExtra[i] = stream[OFFSET_HEIGHT + 32 + i + pos];
        }

        for (int i = 0; i < 3; i++) {
            headerSpare[i] = stream[OFFSET_HEIGHT + 37 + i + pos];
        }

        dataLength = (int) ((stream[OFFSET_HEIGHT + 40 + pos] & 0xFF) | ((stream[OFFSET_HEIGHT + 41 + pos] & 0xFF) << 8)
                | ((stream[OFFSET_HEIGHT + 42 + pos] & 0xFF) << 16) | ((stream[OFFSET_HEIGHT + 43 + pos] & 0xFF) << 24));

        flag = stream[OFFSET_HEIGHT + 44 + pos];

        for (int i = 0; i < 3; i++) {
            headerTail[i] = stream[OFFSET_HEIGHT + 45 + i + pos];
        }
        return true;
    }

    public ByteBuffer getDataBuffer() {
        // The buffer is backed by the caller's array, so writes through it show up in the array
        // and the reverse.
        ByteBuffer linesBuffer = ByteBuffer.wrap(buffer, offset + HEADER_SIZE, length - HEADER_SIZE);

        ((Buffer) linesBuffer).rewind();

        return linesBuffer;
    }

    /**
     * Copies the depth data after the header into an ALPHA_8 bitmap,
     * then scales it to the image size and rotates it.
     *
     * @return the depth image as a bitmap, or null if the data is too short
     */
    public Bitmap decodeDepth() {

        Log.d(TAG, "start decodeData");
        byte[] stream = buffer;
        // The depth map starts right after the 64-byte header, and the same sign and bounds checks
        // are repeated for that range.
        int pos = offset + HEADER_SIZE;
        int len = length - HEADER_SIZE;
        int flags = pos | len;
        if (flags < 0 || stream.length < pos + len) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Example: a 320x240 map needs 76800 bytes after the header. Fewer bytes return null, and
        // extra trailing bytes are ignored.
        if (depthWidth * depthHeight > len) {
            Log.d(TAG, "The length ("+len+") is not match the depthWidth ("
                    + depthWidth+") and depthHeight ("+depthHeight+")");
            return null;
        }
        int size = depthWidth * depthHeight;

        Log.d(TAG, "the start allocation");
        ByteBuffer imageBuffer = ByteBuffer.allocate(size);
        // ALPHA_8 stores one byte per pixel, so size bytes fill the map; the rewind puts the
        // position back at 0 so that copyPixelsFromBuffer reads from the first byte.
        imageBuffer.put(stream, pos, size);
        ((Buffer) imageBuffer).rewind();
        Log.d(TAG, "the end allocation");

        Bitmap mBitmap =Bitmap.createBitmap(depthWidth, depthHeight, Bitmap.Config.ALPHA_8);
        mBitmap.copyPixelsFromBuffer(imageBuffer);
        Matrix matrix = new Matrix();

        // radio becomes the smallest power of two that brings the longer image side to 2000 or
        // less: 4000 gives 2, 4500 gives 4, and sides up to 2000 keep 1.
        int radio = 1;
        int maxLength = imageWidth> imageHeight? imageWidth: imageHeight;
        while (true){
            if(maxLength/radio <=2000) break;
            radio*=2;
        }

        Bitmap bitmap;
        // The branch is taken when the image and the depth map differ in orientation. Square
        // sides, or matching orientation, take the else branch.
        if( ( imageWidth> imageHeight && depthWidth< depthHeight)
            || (imageWidth< imageHeight && depthWidth>depthHeight)) {
            // Each factor is computed in floating point. Example: image 4000x3000 and depth 300x400
            // with radio 2 gives 4000 / 400 / 2 = 5 and 3000 / 300 / 2 = 5.
            matrix.setScale((float) imageWidth / depthHeight / radio, (float) imageHeight / depthWidth / radio);
            // After scaling, the map turns -90 degrees per rotationSteps unit; createBitmap with
            // filter true applies both steps in one resample.
            matrix.postRotate ( -90 * rotationSteps);
            bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                    mBitmap.getHeight(), matrix, true);
            Log.d("WZ2D", "rotate.");
        }
        else{
            // Example: image 4000x3000, depth 400x300 and radio 2 give a scale of 5 on each axis,
            // so the map becomes 2000x1500 before rotation.
            matrix.setScale((float) imageWidth / depthWidth / radio, (float) imageHeight / depthHeight / radio);
            matrix.postRotate ( -90 * rotationSteps);
            bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                    mBitmap.getHeight(), matrix, true);

        }

        Log.d(TAG, "end decodeData");
        return bitmap;
    }

}
