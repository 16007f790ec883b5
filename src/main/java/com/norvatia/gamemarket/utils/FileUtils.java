/*
 * Builds the app's folder tree under the root of external storage and offers small file helpers.
 * The paths chain: the root, then the app folder, then the game root with a separator, and the
 * download, file and image getters add a subfolder and pass it through ensureDir, so every call
 * creates the folder if it is missing. getApkPath and hasApk build on the download folder. The
 * rest formats byte counts, flattens stack traces into lines, writes text files and copies a
 * bundled asset.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The app's directories on external storage and small file helpers. Every "Dir" path ends with a
 * separator, except getAppDir().
 */
public class FileUtils {
    private static final String APP_DIR_NAME = "GameMarket";

    public static String getExternalRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getAppDir() {
        return getExternalRootDir() + APP_DIR_NAME;
    }

    public static String getGameRootDir() {
        return getAppDir() + File.separator;
    }

    public static String getDownloadDir() {
        return ensureDir(getGameRootDir() + "download" + File.separator);
    }

    public static String getDefaultDownloadPath() {
        return getDownloadDir();
    }

    public static String getFileDir() {
        return ensureDir(getGameRootDir() + "file" + File.separator);
    }

    public static String getImageDir() {
        return ensureDir(getGameRootDir() + "image" + File.separator);
    }

    /** Creates the directory and its parents when missing; returns the path as given. */
    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getApkPath(String apkName) {
        // Example: apkName "game1" gives the download folder plus "game1.apk"; the call also
        // creates the download folder.
        return getDownloadDir() + apkName + ".apk";
    }

    /** Whether <download dir><apkName>.apk exists. */
    public static boolean hasApk(String apkName) {
        // A null name short-circuits to false before any path is built.
        return apkName != null && new File(getApkPath(apkName)).exists();
    }

    /** "512B", "1.50KB", "23.40MB", "1.20GB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Bands step by 1024, and each band's value is divided as a double and printed with two
        // decimals: 1536 gives 1.50KB and 1048576 gives 1.00MB. A negative size falls in the first
        // band and prints as bytes, such as -5B. DecimalFormat follows the default locale, so the
        // decimal separator can be a comma.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The throwable's own line, then one line per stack frame, then the same for each cause. */
    public static String[] getStackTraceLines(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // Unlike printStackTrace, each cause lists all of its frames, including those shared with
        // the enclosing throwable, and suppressed exceptions are left out.
        for (Throwable t = ex; t != null; t = t.getCause()) {
            sb.append(t.toString()).append('\n');
            for (StackTraceElement element : t.getStackTrace()) {
                sb.append("\tat ").append(element.toString()).append('\n');
            }
        }
        // A message that itself holds line breaks is split into several entries too; split drops
        // trailing empty strings.
        return sb.toString().split("\n");
    }

    public static void appendToFile(String path, String text) {
        File file = new File(path);
        // getParentFile is null for a bare file name, so no folder is created for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Append mode creates the file if missing and adds to its end; an IOException is printed
        // and swallowed, so the caller is not told of a failed write.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeLines(String path, List<String> lines) throws IOException {
        // Without the append flag FileWriter truncates the file first. newLine writes the line
        // separator, which is "\n" on Android. Errors propagate to the caller, and the writer is
        // closed either way.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
            for (String line : lines) {
                writer.write(line);
                writer.newLine();
            }
        }
    }

    /** Copies the bundled asset gles.cfg to path. */
    public static void copyGlesConfig(Context context, String path) throws IOException {
        // Both streams are opened in the resource header and closed in reverse order even when
        // copy throws; an existing file at path is overwritten.
        try (InputStream in = context.getAssets().open("gles.cfg");
             OutputStream out = new FileOutputStream(path)) {
            copy(in, out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time until read returns -1 and writes only the n bytes actually read,
        // since the last chunk is usually short. The streams are left open for the caller.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
