/*
 * Reads the whole file and classifies it by its bytes: the GIF signature first, then a JPEG that
 * starts with SOI and ends with EOI and has another SOI after its first image ends. firstImageEnd
 * finds that end by skipping marker segments up to the scan. combine is a separate helper that
 * puts two bitmaps side by side.
 */
package com.peldavex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.peldavex.util.Image3D.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Tells image files apart by their content: 4 for a GIF, 5 for two JPEGs in one file (a split
 * double JPEG, such as an MPO), 0 for anything else, -1 for a file that cannot be read.
 */
public class ImageTypeResolver {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_GIF = 4;
    public static final int TYPE_DOUBLE_JPEG = 5;

    public static int getType(String path) {
        byte[] data;
        try {
            data = StreamUtils.readBytes(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            return -1;
        }
        if (data == null) {
            return -1;
        }
        // Checks only "GIF8", which covers both the 87a and 89a versions.
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
            return TYPE_GIF;
        }
        // A second JPEG after the first one's EOI, running to the end of the file: the 3D
        // containers, which also hold two images, end in their own trailer instead.
        int n = data.length;
        if (n > 3 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8
                && (data[n - 2] & 0xff) == 0xFF && (data[n - 1] & 0xff) == 0xD9) {
            int end = firstImageEnd(data);
            // When no EOI is found, end is 0, the loop does not run, and the file stays
            // TYPE_OTHER.
            for (int i = end; i > 0 && i + 1 < data.length; i++) {
                if ((data[i] & 0xff) == 0xFF && (data[i + 1] & 0xff) == 0xD8) {
                    return TYPE_DOUBLE_JPEG;
                }
            }
        }
        return TYPE_OTHER;
    }

    /**
     * Index just past the first image's EOI: the marker segments are skipped up to the scan, whose
     * data holds no unescaped FF D9 before the end. 0 when there is none.
     */
    private static int firstImageEnd(byte[] data) {
        int pos = 2;
        // Each segment is FF, a marker byte, then a big-endian length that counts itself: FF E0 00
        // 10 moves pos on by 18.
        while (pos + 3 < data.length && (data[pos] & 0xff) == 0xFF) {
            int marker = data[pos + 1] & 0xff;
            int length = (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
            pos += 2 + length;
            // The SOS header is skipped too, so the search below starts in the scan data.
            if (marker == 0xDA) {
                break;
            }
        }
        for (int i = pos; i + 1 < data.length; i++) {
            if ((data[i] & 0xff) == 0xFF && (data[i + 1] & 0xff) == 0xD9) {
                return i + 2;
            }
        }
        return 0;
    }

    /** A new bitmap with left and right side by side; the inputs are left as they are. */
    public static Bitmap combine(Bitmap left, Bitmap right) {
        // The height is that of the taller input; a new bitmap starts transparent, so the space
        // under the shorter one stays clear.
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return result;
    }
}
