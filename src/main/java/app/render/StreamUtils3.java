package app.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils3 {
    public static String readStreamToString(InputStream stream) {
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
