/*
 * Runs the licence check on its own thread. It posts the SDK id and the app's package name to the
 * server and turns the HTTP answer into exactly one listener call.
 */
package app.render;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's licence check: asks the licence server whether this SDK id may run. It passes only
 * when the server answers 200; a refusal, an error or no network reaches onError.
 */
final class EngineCheckTask extends NetworkMonitor {

    EngineCheckTask(Context context) {
        super(context);
    }

    @Override
    public void check() {
        // Returns at once, so the listener is called later from the new thread, not from the
        // caller's thread.
        new Thread(this, "EngineCheckTask").start();
    }

    @Override
    public void run() {
        // Code 1 means no network, so no request is sent at all.
        if (!isNetworkAvailable()) {
            listener.onError(1, "network is unavailable");
            return;
        }
        try {
            // The host is the setting "peldavex.server", by default the server stand-in on this machine.
            URL url = new URL(System.getProperty("peldavex.server", "http://127.0.0.1:8765") + "/licence/check");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading may each wait up to 10 seconds; a timeout ends as an
            // IOException and is reported with code 3.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // A form body such as id=<SDK id>&package=<package name>, sent as UTF-8 bytes.
            out.write(("id=" + WzConfig.getInstance().getId() + "&package=" + context.getPackageName()).getBytes("UTF-8"));
            out.close();
            // Any status other than 200 becomes the error code itself, so a 403 answer gives
            // onError(403, text of the error body).
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                listener.onStatus(0);
                return;
            }
            // Null when the server sent no error body, in which case the message is empty.
            InputStream error = connection.getErrorStream();
            listener.onError(status, error == null ? "" : new String(StreamUtils2.readBytes(error), "UTF-8"));
        } catch (IOException e) {
            listener.onError(3, e.toString());
        }
    }
}
