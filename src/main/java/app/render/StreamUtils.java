/*
 * Two helpers read an InputStream to the end, one into raw bytes and one into text. readAllBytes
 * copies in 128-byte chunks and closes the streams in finally; on an IOException it prints the
 * trace and returns null. readStreamToString joins lines with their line endings removed, decodes
 * with the platform default charset, and returns null for a null stream or any read or close
 * failure.
 */
package app.render;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {
    public static byte[] readAllBytes(InputStream inputStream) {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Set only once end of stream is reached, so null signals a read failure.
        byte[] result = null;

        try {
            byte[] buffer = new byte[128];

            while(true) {
                int bytesRead = bufferedInputStream.read(buffer);
                if (bytesRead == -1) {
                    byteArrayOutputStream.flush();
                    result = byteArrayOutputStream.toByteArray();
                    break;
                }

                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException io_exception) {
            io_exception.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed here too, so it cannot be reused afterward.
                inputStream.close();
                bufferedInputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException close_exception) {
                close_exception.printStackTrace();
            }

        }

        return result;
    }

    public static String readStreamToString(InputStream stream) {
        // A null stream gives null, not an empty string.
        if(stream == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            while(true) {
                String line;
                try {
                    line = reader.readLine();
                    if(line == null) {
                        break;
                    }
                } catch (IOException e) {
                    return null;
                }

                // Line terminators are dropped, so "a\nb" comes back as "ab".
                buffer.append(line);
            }

            try {
                reader.close();
                return buffer.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
