/*
 * Builds an HttpURLConnection for a URL that is not yet connected, set up to send a POST body and
 * read a response.
 */
package com.peldavex.sdk.video.weave;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the POST connection of the weave-code request; output is enabled before connect().
 */
final class ConnectionFactory {

    private ConnectionFactory() {
    }

    static HttpURLConnection open(String url) throws IOException {
        // openConnection does not connect yet, and the cast holds only for http and https URLs;
        // other schemes throw ClassCastException here.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }
}
