/*
 * Checks that the hidden ".ok" copies of the 3D and eye property files under the K3DX folder on
 * external storage still match their config files, by comparing MD5 hashes. isConfigValid checks
 * each pair on its own with computeMd5 and then ANDs the two results. A pair fails only when its
 * ".ok" file exists and the config file is either missing or hashes differently. A missing ".ok"
 * file always passes.
 */
package com.peldavex.weaving;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ConfigVerifier {

    /**
     * Starts both flags as true, so with neither ".ok" file present the result is true and nothing
     * is logged.
     */
    public static boolean isConfigValid() {
        boolean valid = true;
        boolean bValid = true;
        File file_3d = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "K3DX" + File.separator + ".3d.properties.ok");
        File file_3d_default = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "K3DX" + File.separator + "config/3d.properties");
        File file_eye = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "K3DX" + File.separator + ".eye.properties.ok");
        File file_eye_default = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "K3DX" + File.separator + "config/eye.properties");

        String file1md5;

        // An existing .ok file must have the same content as its config file
        if (file_3d.exists()) {
            // An existing ".ok" file counts as failing until a matching config file clears it.
            valid = false;
            if (file_3d_default.exists()) {
                file1md5 = computeMd5(file_3d);
                // A null hash for the ".ok" file (not a regular file, or a read error) is treated
                // as a match. compareTo returning 0 means identical hex strings.
                if (file1md5 == null || file1md5.compareTo(computeMd5(file_3d_default)) == 0) {
                    valid = true;
                }
            }
        }

        if (file_eye.exists()) {
            bValid = false;
            if (file_eye_default.exists()) {
                file1md5 = computeMd5(file_eye);
                if (file1md5 == null || file1md5.compareTo(computeMd5(file_eye_default)) == 0) {
                    bValid = true;
                }
            }
        }

        // Either pair failing makes the whole check fail.
        valid = valid && bValid;

        if (!valid) {
            Log.d("FileUtil", "3d param error.");
        }

        return valid;
    }

    /**
     * Streams the file through an MD5 digest in 8192-byte chunks and returns the digest as
     * lowercase hex. Returns null for anything that is not a regular file, or when hashing throws.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0A yields a string starting "a" that is 31 characters long,
            // not 32.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path after the try, including after the return inside it.
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
