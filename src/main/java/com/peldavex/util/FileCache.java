/*
 * Maps a URL to a stable file name, and a name to a File in the external cache directory, or in
 * the internal cache when there is no external one.
 */
package com.peldavex.util;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where downloaded images are kept: one file per URL in the app's cache directory.
 */
public class FileCache {

    public static File getCacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /** MD5 of the URL in hex, followed by the URL's file extension if it has one. */
    public static String getCacheName(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // %032x pads to 32 hex digits, keeping the leading zeros that the BigInteger value
            // drops.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Masking the sign bit keeps the fallback name non-negative, so it never starts with a
            // minus sign.
            name = String.valueOf(url.hashCode() & 0x7fffffff);
        }
        // The query and fragment are cut off before the extension is searched, so "a/b.png?x=1"
        // still ends in ".png".
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, and the extension with its dot can be at most
        // five characters: ".jpeg" is kept, ".backup" is not.
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return name;
    }
}
