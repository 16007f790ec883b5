/*
 * Loads an image path into a two-slot Bitmap array. The decoder is chosen by the type that
 * ImageTypeResolver reports and, for other types, by imageMode. Type 5 goes through
 * SplitJpegDecoder, type 4 gives only the first GIF frame, and modes 0, 1 and 6 decode one bitmap.
 * Mode 5 loads a pair; in every other path slot 1 stays null.
 */
package com.peldavex.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldavex.util.Image3D.Image3DLoader;
import com.peldavex.util.Image3D.SplitJpegDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapLoader {

    public static Bitmap[] loadBitmaps(Context context, String imagePath, int imageMode) {
        Bitmap[] bitmaps = new Bitmap[2];
        int realType = ImageTypeResolver.getType(imagePath);
        if (5 == realType) {
            bitmaps[0] = SplitJpegDecoder.decodeSplit(imagePath);
            bitmaps[1] = null;
            return bitmaps;
        }
        if (4 == realType) {
            try {
                FileInputStream gifStream = new FileInputStream(new File(imagePath));
                GifDecoder gifDecoder = new GifDecoder();
                int gifCode = gifDecoder.read(gifStream);
                // A nonzero read status, like a missing file in the catch below, returns the array
                // with both slots null.
                if (gifCode != 0) {
                    return bitmaps;
                }
                bitmaps[0] = gifDecoder.getFrame(0);
            } catch (FileNotFoundException e) {
            }
            return bitmaps;
        }
        // An imageMode not listed here falls through the switch and leaves both slots null.
        switch (imageMode) {
            case 0:
            case 1:
            case 6:
                Bitmap bitmap = BitmapDecoder.decodeFile(imagePath);
                bitmaps[0] = bitmap;
                bitmaps[1] = null;
                break;
            case 5:
                Bitmap[] bitmap2 = Image3DLoader.loadPair(context, imagePath);
                // The pair is copied only when both halves exist, so this case never hands back
                // one half without the other.
                if (bitmap2 == null || bitmap2.length != 2 || bitmap2[0] == null || bitmap2[1] == null) {
                    bitmaps[0] = null;
                    bitmaps[1] = null;
                    break;
                } else {
                    bitmaps[0] = bitmap2[0];
                    bitmaps[1] = bitmap2[1];
                    break;
                }
        }
        return bitmaps;
    }

}
