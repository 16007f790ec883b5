/*
 * Loads text resources through the class loader under the "code/" prefix, either whole through
 * StreamUtils or line by line. Both methods return null when the resource is absent.
 */
package app.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceReader {
    public ResourceReader() {
        super();
    }

    public final String readResourceAsString(String resorceID) {
        InputStream inputStream =
                this.getClass().getClassLoader().getResourceAsStream("code/" + resorceID);

        if (inputStream != null) {
            return StreamUtils.readStreamToString(inputStream);
        }
        return null;
    }

    /**
     * Uses the platform default charset and appends "\n" after every line. The result ends in a
     * newline whenever it is non-empty, and CRLF line ends become LF. An IOException is printed
     * and gives null.
     */
    public final String readResourceLines(String resorceID) {
        InputStream inputStream =
                this.getClass().getClassLoader().getResourceAsStream("code/" + resorceID);

        if (inputStream != null) {
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            try {
                while (true) {
                    String line = bufferReader.readLine();
                    if (line == null)
                        break;
                    buffer.append(line);
                    buffer.append("\n");
                }
                bufferReader.close();

                return buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
