/*
 * Drains an InputStream completely, either into one String or into a byte array, and returns null
 * for a null stream or a read error.
 */
package com.peldavex.util.Image3D;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {

    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        try {
            // readLine drops line terminators, so lines are joined with nothing between them, and
            // the text is decoded with the platform default charset.
            while (null != (line = reader.readLine())) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BufferedInputStream in = new BufferedInputStream(inputStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[128];
        int total = 0;
        try {
            // total is the byte count of this read alone, so only that many bytes of b are
            // written.
            while ((total = in.read(b)) != -1) {
                out.write(b, 0, total);
            }
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed on success and on failure alike, so it cannot be read
            // again afterwards.
            if (in != null) {
                try {
                    inputStream.close();
                    in.close();
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

}
