/*
 * Sends one form-encoded POST with 10-second connect and read timeouts and returns the response
 * stream.
 */
package com.peldavex.sdk.stat.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Posts the form body ("data=...&key=...") and returns the response body. A status other than
     * 200 throws, so the caller counts the send as failed.
     */
    public InputStream sendRequest(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        try {
            // The body goes out as UTF-8 bytes, and the stream is closed even if the write fails.
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        // The caller owns the returned stream and must close it.
        return connection.getInputStream();
    }
}
