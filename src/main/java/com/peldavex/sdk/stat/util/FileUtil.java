/*
 * Whole-file text helpers: writeFile replaces a file with UTF-8 text, and readFile reads it back
 * through StreamUtil.
 */
package com.peldavex.sdk.stat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {

    /**
     * Writes the text to dir/name, replacing the file. Returns false on a write error.
     */
    public static boolean writeFile(String dir, String name, String content) {
        try {
            // The directory must exist. A missing one raises FileNotFoundException, which is
            // caught here and returns false.
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null on a read error; a missing file throws.
     */
    public static String readFile(File file) throws IOException {
        // A missing file throws FileNotFoundException here, before StreamUtil runs.
        return StreamUtil.readString(new FileInputStream(file));
    }
}
