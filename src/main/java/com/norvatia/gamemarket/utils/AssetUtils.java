/*
 * Copies one bundled asset into a storage directory under the same name.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files bundled in assets/ out to storage.
 */
public class AssetUtils {

    /** Copies asset assetName to dir/assetName, creating dir when missing. */
    public static void copyAssetToFile(Context context, String assetName, String dir) {
        FileUtils.ensureDir(dir);
        // try-with-resources closes both streams even when the copy throws, out before in.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            // The error is only printed: the caller gets no signal, and a partly written file may
            // remain.
            e.printStackTrace();
        }
    }
}
