/*
 * Keeps one calibration bitmap in a static field: load decodes a file into it, and getLdc hands it
 * out to any caller.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Holds the panel's LDC calibration bitmap, loaded from the file LdcDownloader saved.
 */
public final class LdcLoader {
    private static Bitmap ldc;

    static void load(Context context, File file) {
        // Replaces the earlier bitmap; a file that cannot be decoded leaves null here.
        ldc = BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The last loaded calibration bitmap, or null before any download.
     */
    public static Bitmap getLdc() {
        return ldc;
    }
}
