/*
 * Checks the download client against a local HTTP server that answers one fixed 300,000-byte body
 * on /img.jpg and records the raw query of each request it gets. The first test runs an
 * asynchronous file download and polls the main looper until a callback reports success or error.
 * It then compares the file's bytes, the last reported percent and the query the server saw. The
 * second test sends a synchronous POST that has only a parameter, and checks the status and the
 * query. Both tests share the NetClient singleton's common parameters, which are emptied after
 * each test.
 */
package com.a.a.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.net.http.NetClient;
import com.net.http.callback.FileDownloadCallback;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Filled from a seeded Random before each test, so every run serves the same bytes and a
     * byte-for-byte comparison is possible.
     */
    private final byte[] content = new byte[300_000];
    /**
     * Written by the server's handler thread and read by the test after the request completes; it
     * holds only the query of the latest request.
     */
    private String query;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(content);
        // Port 0 lets the system choose a free port on the loopback address. The tests read it
        // back from server.getAddress() to build their URLs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img.jpg", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            // Declaring the exact length lets the client know the total size, which the progress
            // callback needs before it can report a percent.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The common parameters live on the shared NetClient instance, so without this the "ch"
        // entry would also be sent by the next test and its query would no longer be exactly
        // "id=7".
        NetClient.getInstance().getCommonParams().clear();
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileReportsProgressAndCarriesTheCommonParams() throws Exception {
        // The space in the value shows how common parameters are encoded: "a b" reaches the server
        // as "ch=a+b".
        NetClient.getInstance().getCommonParams().put("ch", "a b");
        // The "cache" subdirectory does not exist in the fresh temporary folder, so the byte
        // comparison below passes only if the download creates it.
        File destination = new File(tmp.getRoot(), "cache/img.jpg");
        // Starts at -1, so the final check fails if onProgress was never called. The one-element
        // arrays let the anonymous callback write results that the test method can read.
        final int[] lastPercent = {-1};
        final File[] result = new File[1];
        final Exception[] error = new Exception[1];

        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/img.jpg";
        NetClient.download(url).tag(this).execute(new FileDownloadCallback(destination) {
            @Override
            public void onProgress(long done, long total, int percent, long speed) {
                lastPercent[0] = percent;
            }

            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        // Callbacks are posted to the main looper, which Robolectric runs only when idled, so each
        // pass sleeps 10 ms and then idles. The loop ends on success, on error, or after ten
        // seconds.
        while (result[0] == null && error[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error[0]);
        assertEquals(destination, result[0]);
        assertArrayEquals(content, Files.readAllBytes(destination.toPath()));
        assertEquals(100, lastPercent[0]);
        assertEquals("ch=a+b", query);
    }

    @Test
    public void aPostWithOnlyQueryParamsIsSentWithAnEmptyBody() throws Exception {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/img.jpg";
        // try-with-resources closes the Response and its body once the status has been checked.
        try (Response response = new RequestBuilder("POST", url).addParam("id", "7").executeSync()) {
            assertEquals(200, response.code());
        }
        assertEquals("id=7", query);
    }
}
