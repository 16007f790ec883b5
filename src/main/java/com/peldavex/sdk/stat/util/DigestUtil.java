/*
 * Computes MD5 digests as hexadecimal text. md5 hashes a string's bytes in the platform default
 * charset into 32 lowercase characters, and fileMd5 maps a whole file read-only and hashes it.
 * Both return null when hashing fails instead of throwing.
 */
package com.peldavex.sdk.stat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    /**
     * MD5摘要
     *
     * @return 十六进制字串
     */
    public static String md5(String content) {
        MessageDigest md = null;
        String result = "";
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                // Java bytes are signed, so -1 becomes 255 before formatting. Values below 16 get
                // a leading zero so that each byte takes exactly two characters; for example, 10
                // becomes "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Delegates to md5, which catches the algorithm error itself, so a failure still shows as a
     * null result.
     */
    public static String md5Strict(String content) throws NoSuchAlgorithmException {
        String md5 = null;

        md5 = md5(content);

        return md5;
    }

    /**
     * Joins each byte as a signed decimal with no separator; for example, {1, -2} gives "1-2".
     */
    private static String bytesToString(byte[] d) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < d.length; i++) {
            stringbuffer.append(d[i]);
        }
        return stringbuffer.toString();
    }


    /**
     * @desc: 统计文件的md5值
     */
    public static String fileMd5(File fileName) throws FileNotFoundException {
        // Opening the file is outside the try, so a missing file throws FileNotFoundException to
        // the caller, while any later failure returns null.
        FileInputStream fileinputstream = new FileInputStream(fileName);
        MappedByteBuffer byteBuffer = null;
        try {
            FileChannel fc = fileinputstream.getChannel();
            byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fileName.length());
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            messagedigest.update(byteBuffer);
            // BigInteger drops leading zeros, so a digest whose first byte is below 16 yields
            // fewer than 32 characters, unlike md5.
            return new BigInteger(1, messagedigest.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
