/*
 * Each test gets a fresh GameMarketServer on a free port. The app is pointed at it through the
 * JNIUtils server property before the test body builds any activity. After the test the server
 * stops and the static tap guards are reset, so no tap leaks into the next test. Subclasses drive
 * the UI with click, which resets the guards and drains the main looper, and wait for background
 * network answers with waitFor. post, register and comment talk to the server directly over HTTP
 * as a second client, to seed or inspect its data.
 */
package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.utils.DoubleClickGuard;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/**
 * Runs the server stand-in for each test and points the app at it; waits on the main looper for
 * the server's answers.
 */
public abstract class CommentsTestBase {

    /**
     * Used in every comment request and comment-list query; the detail page for this package is
     * expected to load from the server's catalogue.
     */
    protected static final String PKG = "com.example.game.skyrunner";

    protected GameMarketServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port, so baseUrl can only be read after start; the
        // property is set before any activity is built so the app's requests reach this instance.
        server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // lastClickTime is static, so without this reset a test's last tap could make the next
        // test's first tap look like a double tap.
        forgetTaps();
    }

    /** The app's guards drop taps less than a second apart: they forget the last one. */
    private static void forgetTaps() throws Exception {
        for (Class<?> guard : new Class<?>[]{DoubleClickGuard.class, NetworkUtils.class}) {
            // Reflection on a static long named lastClickTime in both classes; setLong(null, ...)
            // works only because the field is static, and a renamed field makes getDeclaredField
            // throw NoSuchFieldException.
            Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        }
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round first moves the main looper's clock on by 20 ms so
        // posted and delayed callbacks run, then checks, then sleeps 10 ms to let background
        // threads progress; on timeout the message names what was awaited.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting: " + what);
    }

    /**
     * A tap long after the last one, then the main looper runs (ButterKnife drops a second tap
     * until it has).
     */
    protected static void click(android.view.View view) throws Exception {
        forgetTaps();
        // performClick runs the listener at once; idle then drains whatever the listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a JSON body to the server stand-in as another client would; returns its answer. */
    protected JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body as one token; an error status makes
        // getInputStream throw IOException, and an empty body makes next() throw
        // NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** Registers an account on the server stand-in; returns the user the server sent. */
    protected JsonObject register(String phone) throws Exception {
        // The code request with type 5 comes before registering; registration must then answer
        // resultCode "000", and the whole answer is the assertion message.
        post("account/authcode", "{\"phone\":\"" + phone + "\",\"code\":\"1234\",\"type\":\"5\"}");
        JsonObject answer = post("account/regist", "{\"phone\":\"" + phone + "\",\"password\":\"p\"}");
        assertEquals(answer.toString(), "000", answer.get("resultCode").getAsString());
        return answer.getAsJsonObject("result");
    }

    /** Stores a comment of the given stars from a new user. */
    protected void comment(int n, int stars) throws Exception {
        // n makes a distinct phone number so every call registers a new user, e.g. n = 7 gives
        // 13800000007; an n above 9999 gives a longer number.
        JsonObject user = register("1380000" + String.format("%04d", n));
        // user.get("id") is inserted as raw JSON, so a numeric id stays a number; the content is
        // "comment n" and the server's answer is not checked.
        post("newGame/comment", "{\"userId\":" + user.get("id") + ",\"appPkg\":\"" + PKG
                + "\",\"score\":" + stars + ",\"content\":\"comment " + n + "\"}");
    }
}
