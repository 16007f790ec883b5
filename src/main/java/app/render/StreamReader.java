/*
 * Reads an input stream to its end in 128-byte chunks and returns the bytes, or null for a null
 * stream or an IOException.
 */
package app.render;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {

    public static byte[] readAllBytes(InputStream is) {
        if (is == null) return null;

        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[128];
            int bytesRead;

            while ((bytesRead = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            // An empty stream gives an empty array, not null.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the buffered wrapper also closes the caller's stream, on success and failure
            // alike.
            try {
                bis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
