/*
 * Reads a file that ends with two trailers, located by working back from its end. The last 8 bytes
 * must equal DEPTH_MARKER, with a 4-byte little-endian depth-block length just before them and the
 * depth block before that. Directly before the depth block sit EDOF_MARKER and its own 4-byte
 * length of an embedded JPEG. parseFooter stores these offsets and lengths, and getFrame uses them
 * to decode each frame. isHwImage3D only compares the file's last 8 bytes with MAGIC_TRAILER.
 */
package com.peldavex.util.Image3D;

import android.graphics.Bitmap;
import android.util.Log;

import com.peldavex.util.BitmapDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is for HW 3D images metadata.
 *
 */
public class HwImage3D extends Images3D {
	public static String TAG = "Images3DHW";
	
	public static final int RESULT_OK = 0;
	public static final int ERROR_TOO_SHORT = -1;
	public static final int ERROR_DEPTH_MARKER = -2;
	public static final int ERROR_EDOF_MARKER = -3;
	public static final int SIZE_LIMIT = 2000;
	private static final long MAGIC_TRAILER = 0x4465707468456E00L;

	private static final byte[] EDOF_MARKER = new byte[] {
		0x65, 0x64, 0x6F, 0x66, 0x00, 0x00, 0x00, 0x00,
	};
	private static final int EDOF_MARKER_LENGTH = EDOF_MARKER.length;

	private static final byte[] DEPTH_MARKER = new byte[] {
		0x44, 0x65, 0x70, 0x74, 0x68, 0x45, 0x6E, 0x00,
	};
	private static final int DEPTH_MARKER_LENGTH = DEPTH_MARKER.length;

	private int size;
	private int start;

    private HwImage3D(byte[] data) {
        this.data = data;
    }
	
	@Override
	public Bitmap getFrame(int which) {
		switch (which) {
		case 0:
			return BitmapDecoder.decodeByteArray(width, height, data);
		case 1:
			return BitmapDecoder.decodeByteArray(size, start, data);
		case 2:
			return DepthImageDecoder.decodeByteArray(data, stride, rotation);
		}
		return null;
	}
	
    public int parseFooter() {
        byte[] data = this.data;
        int dataLength = data.length;
        // Files of 40 bytes or fewer are rejected as too short for the trailers.
        if (dataLength <= 40) return ERROR_TOO_SHORT;

        int offset = dataLength - DEPTH_MARKER_LENGTH;
        for (int i = 0; i < DEPTH_MARKER_LENGTH; i++) {
            if (DEPTH_MARKER[i] != data[offset + i]) {
                Log.e(TAG, "The depth info data end is not matched.");
                return ERROR_DEPTH_MARKER;
            }
        }

        // 32-bit length stored just before the marker, most significant byte last
        rotation = (0xff000000 & (data[offset - 1] << 24))
                | (0x00ff0000 & (data[offset - 2] << 16))
                | (0x0000ff00 & (data[offset - 3] << 8))
                | (0x000000ff & data[offset - 4]);
        // Rejects negative lengths, which occur when the high byte is set, and lengths that leave
        // no room before the depth block for EDOF_MARKER and its 4-byte length.
        if (rotation < 0 || rotation > dataLength - EDOF_MARKER_LENGTH - 12 - 4) {
            Log.e(TAG, "The depth info data length is out of range.");
            return ERROR_DEPTH_MARKER;
        }
        // The depth block ends where its 4-byte length and 8-byte marker begin. For example, with
        // 10000 bytes and a length of 2000, it spans 7988..9987.
        stride = dataLength - 12 - rotation;
        Log.d(TAG, "mDIDOffset: " + stride + ", mDIDLength: " + rotation);

        // In that example, EDOF_MARKER is checked at 7980..7987, right before the depth block.
        offset = dataLength - EDOF_MARKER_LENGTH - rotation - 12;
        for (int i = 0; i < EDOF_MARKER_LENGTH; i++) {
            if (EDOF_MARKER[i] != data[offset + i]) {
                Log.e(TAG, "The EDOF jpg end is not matched.");
                return ERROR_EDOF_MARKER;
            }
        }

        start = (0xff000000 & (data[offset - 1] << 24))
                | (0x00ff0000 & (data[offset - 2] << 16))
                | (0x0000ff00 & (data[offset - 3] << 8))
                | (0x000000ff & data[offset - 4]);
        if (start < 0 || start > dataLength - 12 - rotation - 12) {
            Log.e(TAG, "The EDOF jpg length is out of range.");
            return ERROR_EDOF_MARKER;
        }
        // If start reads 3000, size is 10000 - 12 - 2000 - 12 - 3000 = 4976, so the EDOF JPEG
        // spans 4976..7975. Frame 0 then decodes bytes 0..4975, since width is 0 and height is
        // 4976.
        size = dataLength - 12 - rotation - 12 - start;
        Log.d(TAG, "mEDOFOffset: " + size + ", mEDOFLength: " + start);
        width = 0;
        height = size - width;
        return RESULT_OK;
    }
	
	public static Images3D fromBytes(byte[] data) {
        HwImage3D gw = new HwImage3D(data);
        int rc = gw.parseFooter();
        // Any error code from parseFooter yields null.
        return rc == RESULT_OK ? gw : null;
	}

	public static Images3D loadFile(String filePath) {
		try {
			byte[] data = StreamUtils.readBytes(new FileInputStream(filePath));
			if (data == null) {
				return null;
			}
			return fromBytes(data);
		} catch (Exception e) {
			Log.d(TAG, "unable to decodeFile " + filePath + ", Exception: " + e);
			return null;
		}
	}
	
	public static boolean isHwImage3D(String filePath) {
		Log.d(TAG, "Check the file " + filePath + " for HW image 3D.");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(filePath, "r");
			// readLong reads the last 8 bytes big-endian; a file shorter than 8 bytes throws and
			// returns false.
			long len = raf.length();
			raf.seek(len-DEPTH_MARKER_LENGTH);
			long magicParamater = raf.readLong();
			
			//Check hw3d Magic, get the last 8 bytes
			if (MAGIC_TRAILER != magicParamater) {
				Log.d(TAG, "The file is not HW 3D images.");
				return false;
			}
		} catch (Exception e) {
			Log.d(TAG, "The Exception occured: " + e);
			return false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception: " + e);
				}
			}
		}

		return true;
	}
}
