/*
 * Two file helpers: one copies a packaged asset to external storage in 8 KB chunks, the other
 * deletes a file by path.
 */
package com.peldavex.sdk.eye.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /**
     * Copies the asset to the root of external storage under the same name. Returns false if the
     * asset is missing or cannot be written.
     */
    public static boolean copyAssetToStorage(Context context, String assetName) {
        // An existing target is replaced, since FileOutputStream truncates it.
        File target = new File(Environment.getExternalStorageDirectory(), assetName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // true is returned only after the whole stream is copied; the finally block then
            // closes both streams.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing file returns false without any attempt to delete.
        return file.exists() && file.delete();
    }
}
