/*
 * Parses a depth WZ byte buffer into two image segments and decodes either one on request, and
 * tests files for the format by reading their last 8 bytes as a big-endian long. openFromBytes
 * runs parseFooter, which sets stride and rotation to the second segment's start and length, and
 * frameCount and frameIndex to the first segment's start and length. getFrame relies on those
 * fields, so it gives nothing useful until parsing has succeeded.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.util.Log;

import com.peldavex.util.BitmapDecoder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DepthWzImages3D extends Images3D {
    public static String TAG = "Images3DWZ";
    /**
     * Holds the byte just before the trailing tag, set by parseFooter.
     */
    private int mVersionInfo;
    /**
     * Holds the 24-bit little-endian value built from the three bytes before the version byte.
     */
    private int mLegacyInfo;
    public static final int RESULT_OK = 0;
    public static final int ERROR_TOO_SHORT = -1;
    public static final int ERROR_FOOTER_MISMATCH = -2;
    public static final int ERROR_UNKNOWN = -3;

    public static final int MAX_DECODE_SIZE = 2000;

    private static final long FOOTER_MAGIC = 4928469012495948288L;
    private static final int VERSION_MARKER = 1;
    private static final int LEGACY_MARKER = 0;
    private static final byte[] FOOTER_TAG = {68, 101, 112, 116, 104, 87, 90, 0};
    private static final int FOOTER_LENGTH = FOOTER_TAG.length;

    private DepthWzImages3D(byte[] bs) {
        mVersionInfo = 0;
        mLegacyInfo = 0;
        data = bs;
    }

    @Override
    public Bitmap getFrame(int mode) {
        switch (mode) {
        case 0:
        case 1:
            return BitmapDecoder.decodeByteArray(frameCount, frameIndex, data);
        case 2:
            return BitmapDecoder.decodeByteArray(stride, rotation, data);
        default:
            return null;
        }
    }

    /** Open a WZ file */
    public static Images3D openFromBytes(byte[] bytes) {
        DepthWzImages3D wz = new DepthWzImages3D(bytes);
        // Callers get null for a short, unmatched or out-of-range buffer, never a half-parsed
        // object.
        return (wz.parseFooter() == RESULT_OK) ? wz : null;
    }

    /**
     * Check if the file is Depth WZ 3D image format.
     *
     * @return true if the file is depth WZ 3D image format.
     */
    public static boolean isDepthWzFile(String filePath) {
        Log.d(TAG, "Check the file " + filePath + " for WZ image 3D.");
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            file.seek(file.length() - FOOTER_LENGTH);
            if (FOOTER_MAGIC != file.readLong()) {
                Log.d(TAG, "The file is not WZ 3D images.");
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

    public int parseFooter() {
        int dataLength = data.length;
        // Buffers of 40 bytes or fewer are rejected before any footer index is touched, so offset
        // - 8 stays inside the array.
        if (dataLength <= 40) {
            return ERROR_TOO_SHORT;
        }
        int offset = dataLength - FOOTER_LENGTH;

        // check the ending of depth data
        for (int i = 0; i < FOOTER_LENGTH; i++) {
            if (FOOTER_TAG[i] != data[offset + i]) {
                Log.e(TAG, "The depth info data end is not matched.");
                return ERROR_FOOTER_MISMATCH;
            }
        }

        mVersionInfo = (data[offset - 1] & 0xFF);
        mLegacyInfo = ((data[offset - 2] & 0xFF) << 16)
                | ((data[offset - 3] & 0xFF) << 8)
                | (data[offset - 4] & 0xFF);

        int footerLength;
        // This is the 16-byte footer layout, with a 4-byte little-endian length before the version
        // and legacy bytes. The footer from encodeDepthWz has version byte 2 and three zero bytes,
        // so it takes this branch because its legacy value is 0.
        if ((mVersionInfo == VERSION_MARKER) || (mLegacyInfo == LEGACY_MARKER)) {
            Log.d(TAG, "This may be version." + mVersionInfo);
            rotation = ((data[offset - 5] & 0xFF) << 24)
                    | ((data[offset - 6] & 0xFF) << 16)
                    | ((data[offset - 7] & 0xFF) << 8)
                    | (data[offset - 8] & 0xFF);
            footerLength = 16;
        } else {
            Log.d(TAG, "This may be old no version.");
            // In the older layout the four bytes before the tag are themselves the little-endian
            // length, and the footer is 12 bytes.
            rotation = (mVersionInfo << 24) | mLegacyInfo;
            footerLength = 12;
        }

        if (rotation < 0 || rotation > dataLength - footerLength) {
            Log.e(TAG, "The depth info length is out of range: " + rotation);
            return ERROR_UNKNOWN;
        }

        // Example: with 1000 bytes, a 16-byte footer and a length of 300, stride is 684, so the
        // first image spans bytes 0–683 and the second spans 684–983.
        stride = dataLength - footerLength - rotation;

        Log.d(TAG, "mDIDOffset: " + stride + ", mDIDLength: " + rotation);
        frameCount = 0;
        width = 0;
        frameIndex = stride;
        height = stride;
        return RESULT_OK;
    }
}
