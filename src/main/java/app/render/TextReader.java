/*
 * Reads a stream line by line and joins the lines without their terminators, so "a\nb" gives "ab";
 * a null stream or an IOException gives null.
 */
package app.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 字符串输入流
 */
public final class TextReader {

    public static String readText(InputStream in) {
        if (in == null) {
            return null;
        }

        StringBuffer content = new StringBuffer();
        // Decoded with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

        try {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                content.append(str);
            }
            // Closing the reader also closes in, on the success path.
            bufferedReader.close();

            return content.toString();

        } catch (IOException e) {
            return null;
        }

    }

}
