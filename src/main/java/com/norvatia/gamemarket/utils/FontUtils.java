/*
 * Holds app-wide typefaces loaded from assets, plus helpers for copying files and locating the
 * image cache directory. The three typefaces live in static fields that stay null until the
 * matching setup method runs, and again after it fails, so callers of the getters must handle
 * null. The file helpers keep no state: createImageFile builds a path inside getImageCacheDir,
 * which in turn derives from getExternalCacheDir.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FontUtils {
    /**
     * Filled by setupFontMediumTypeface; null until then or when the asset can't be loaded.
     */
    private static Typeface mediumTypeface;
    /**
     * Filled by setupFontRegularTypeface; null until then or when the asset can't be loaded.
     */
    private static Typeface regularTypeface;

    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    public static Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    public static void setupFontRegularTypeface(Context context) {
        try {
            // A missing or unreadable asset makes createFromAsset throw. The catch then stores
            // null instead of leaving an earlier value in place.
            regularTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/NotoSansHans-Regular.otf");

        } catch (Exception e) {
            regularTypeface = null;
        }
    }

    public static void setupFontMediumTypeface(Context context) {
        try {
            mediumTypeface = Typeface.createFromAsset(context.getAssets(),
                    "font/NotoSansHans-Medium.otf");

        } catch (Exception e) {
            mediumTypeface = null;
        }
    }

    /**
     * Written both by setupFontTypeface from an asset and by the instance method setTypeface, so
     * the last call wins.
     */
    private static Typeface fontTypeface;

    public static Typeface getFontTypeface() {
        return fontTypeface;
    }

    public void setTypeface(Typeface tf) {
        fontTypeface = tf;
    }

    /**
     * Copies src to out in 1 KB chunks, overwriting out. Any read, write or close error returns
     * false, and out may then be left partly written.
     */
    public static boolean copyFile(File src, File out) {

        BufferedInputStream bin = null;
        BufferedOutputStream bos = null;

        try {
            bin = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(out, false));
            byte[] buf = new byte[1024];
            int len;
            while ((len = bin.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            return false;
        } finally {
            // Closing bos flushes its buffer, so the last bytes reach the file only here. A
            // failure while closing also reports false.
            try {
                if (bin != null) {
                    bin.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建图片的缓存文件，文件名为 "img_" + 当前时间 + name
     */
    public static File createImageFile(Context context, String name) {
        // The name argument becomes the suffix, so ".jpg" at time 1700000000000 gives
        // img_1700000000000.jpg under the image cache dir. The file itself is not created.
        return createFile(context, "img_" + System.currentTimeMillis(), name);
    }

    private static File createFile(Context context, String name,
                                   String fileSuffix) {
        String pathStr = getImageCacheDir(context).getPath() + File.separator
                + name + fileSuffix;
        return new File(pathStr);
    }

    /**
     * 获取图片的缓存目录路径
     */
    public static File getImageCacheDir(Context context) {
        File externalCacheDir = getExternalCacheDir(context);
        File dir = null;
        if (externalCacheDir != null) { // 如果外部缓存目录可用，则将图片缓存在其中
            String pathStr = externalCacheDir.getPath() + "/image/"
                    + "image_selector";
            dir = new File(pathStr);
            // A plain file sitting at the directory path would block mkdirs, so it is deleted
            // first. The result of mkdirs is not checked.
            if (dir.exists() && dir.isFile()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            String pathStr = "/Android/data/" + context.getPackageName()
                    + "/cache/image";
            dir = new File(pathStr);
        }

        return dir;
    }

    /**
     * 获取APP在外部存储的缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // When the system gives no external cache dir, the path is built by hand under the
        // external storage root in the same layout. It is not created here.
        if (dir == null) {
            String pathStr = "/Android/data/" + context.getPackageName() + "/cache";
            pathStr = Environment.getExternalStorageDirectory().getPath() + pathStr; // SDCard/Android/data/you-package-name/cache/
            dir = new File(pathStr);
        }
        return dir;
    }

    // 设置app自己的字体
    public static void setupFontTypeface(Context context) {
        try {
            fontTypeface = Typeface.createFromAsset(context.getAssets(),
                    "WRYAHEIXITI.ttf");
        } catch (Exception e) {
            fontTypeface = null;
        }
    }
}
