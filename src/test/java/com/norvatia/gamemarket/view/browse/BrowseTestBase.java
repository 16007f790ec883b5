/*
 * Base for browsing tests. Before each test it starts a GameMarketServer on a free port, points
 * the app at it through the JNIUtils server property and waits out the double-tap window; after
 * each test it stops the server. Subclasses poll the main looper with waitFor, turn a started
 * intent into the next activity with follow, and simulate finger drags and list scrolls. They seed
 * server state by posting JSON directly, and register chains the authcode and regist calls.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.norvatia.gamemarket.utils.JNIUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/**
 * Runs the server stand-in for each test and points the app at it; waits on the main looper for
 * the server's answers and follows the screens the app starts.
 */
public abstract class BrowseTestBase {

    protected GameMarketServer server;

    @Before
    public void startServer() throws Exception {
        server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        // A page opened within 800 ms of the last one counts as a double tap (DoubleClickGuard).
        Thread.sleep(800);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each round gives the main looper 20 ms, checks the condition, then sleeps 10 ms of real
        // time. After 10 seconds of wall time it fails with a message naming what was awaited.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting: " + what);
    }

    /** Builds the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Drains the looper so a start request posted by a click is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means nothing was started, and the message names the screen that should have
        // started one.
        assertNotNull(from.getClass().getSimpleName() + " starts a screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent.
        assertNotNull("declared in the manifest", from.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A finger drag of dy pixels down (positive) or up (negative) across the view. */
    protected static void drag(View view, float dy) {
        // All events share the down time t, and their event times step by 10 ms up to t + 120 for
        // the release.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A downward drag starts 10 px from the top and an upward one 10 px from the bottom. For
        // example, with height 600 and dy -300, the touch starts at 590, moves in ten steps of -30
        // to 290, and lifts there.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Posts a JSON body to the server stand-in as another client would; returns its "result". */
    protected JsonObject post(String path, String json) throws Exception {
        // The path is appended to baseUrl exactly as given.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole body as one token. getInputStream
        // throws for error statuses, so a failed request fails the test here.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject answer = JsonParser.parseString(s.next()).getAsJsonObject();
            // resultCode must be "000", and the whole answer is the failure message.
            assertEquals(answer.toString(), "000", answer.get("resultCode").getAsString());
            // Unwraps "result" only when it is a JSON object; otherwise the full answer is
            // returned.
            return answer.has("result") && answer.get("result").isJsonObject()
                    ? answer.getAsJsonObject("result") : answer;
        }
    }

    /** Registers an account on the server stand-in; returns the user the server sent. */
    protected JsonObject register(String phone) throws Exception {
        // The JSON is built by concatenation, so the phone must not contain quotes or backslashes.
        // The auth code request comes before registration, in that order.
        post("account/authcode", "{\"phone\":\"" + phone + "\",\"code\":\"1234\",\"type\":\"5\"}");
        return post("account/regist", "{\"phone\":\"" + phone + "\",\"password\":\"p\"}");
    }

    /** Scrolls the list to its end, as a finger would, page by page. */
    protected static void scrollToEnd(final AbsListView list) throws Exception {
        // Waits until the list has at least one row, because scrolling and canScrollVertically
        // mean nothing before layout.
        waitFor("list laid out", () -> list.getChildCount() > 0);
        // Scrolls at most 50 pages, stopping as soon as the list cannot move further down.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            // An always-true condition runs one 20 ms looper step so the scroll is laid out before
            // the next check.
            waitFor("scroll", () -> true);
        }
    }
}
