/*
 * Drains an InputStream either as text, joining lines without their terminators, or as raw bytes;
 * a null stream gives null from both.
 */
package app.render;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 字节数组输入流
 */
public final class StreamUtils2 {

    public static String readText(InputStream in) {
        if (in == null) {
            return null;
        }

        StringBuffer content = new StringBuffer();
        // InputStreamReader uses the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

        try {
            String str;
            // readLine strips line terminators, so "a\nb" becomes "ab" and line breaks are lost.
            while ((str = bufferedReader.readLine()) != null) {
                content.append(str);
            }
            // The reader and the underlying stream are closed after the last line; an IOException
            // returns null, not partial text.
            bufferedReader.close();

            return content.toString();

        } catch (IOException e) {
            return null;
        }

    }

    public static byte[] readBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // read may fill fewer than 128 bytes, so only count bytes are written each pass.
        byte[] buf = new byte[128];
        int count = 0;

        try {
            while ((count = bis.read(buf)) != -1) {
                baos.write(buf, 0, count);
            }
            // An empty stream gives a zero-length array, not null.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the buffered stream, and with it is, on both success
                // and failure.
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException while reading.
        return null;
    }
}
