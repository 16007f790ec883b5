/*
 * Tests MainService's floating strength widget and its command socket. start builds the service
 * once per test and delivers a start command carrying the package, command and 3D extras; widget
 * then finds the widget among the window manager shadow's views by its seek bar. Other tests cover
 * the overlay-permission path through FloatSettingActivity, the boot broadcast, drawing of the
 * side bar and the socket protocol. For the socket, Client wires a LocalSocket to two pipe pairs
 * and a pid and puts it on the static pending queue, where the shadowed accept hands it to the
 * server.
 */
package com.norvatia.gamemarket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.view.CircleProgressBarSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The floating 3D-strength widget as a game's launcher starts it, and its local socket. Robolectric
 * has no Unix-domain sockets, so the two shadows below carry CommandSocketServer's lines over pipes;
 * the server's accept loop and client threads run as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class,
        shadows = {MainServiceTest.PipeServerSocket.class, MainServiceTest.PipeSocket.class})
public class MainServiceTest {
    private static final String GAME = "com.example.game.skyrunner";

    @Implements(LocalServerSocket.class)
    public static class PipeServerSocket {
        /**
         * Static so that Client can queue sockets for whichever shadow instance is accepting;
         * tearDown clears it so a socket that was never accepted cannot reach the next test's
         * server.
         */
        static final BlockingQueue<LocalSocket> pending = new LinkedBlockingQueue<>();
        /**
         * Volatile because close runs on another thread than the accept loop that reads it.
         */
        volatile boolean closed;

        @Implementation
        protected void __constructor__(String name) {
        }

        @Implementation
        protected LocalSocket accept() throws IOException {
            try {
                while (!closed) {
                    // Polling in 20 ms steps rather than blocking on take lets the loop see close
                    // within one step. Once closed, accept throws IOException, which ends the
                    // server's accept loop.
                    LocalSocket socket = pending.poll(20, TimeUnit.MILLISECONDS);
                    if (socket != null) {
                        return socket;
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is turned into IOException, the only checked exception accept
                // declares.
                throw new IOException(e);
            }
            throw new IOException("closed");
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    @Implements(LocalSocket.class)
    public static class PipeSocket {
        InputStream in;
        OutputStream out;
        /**
         * Returned by getPeerCredentials with uid and gid 0, so each Client can appear as a
         * separate process.
         */
        int pid;

        @Implementation
        protected InputStream getInputStream() {
            return in;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return out;
        }

        @Implementation
        protected Credentials getPeerCredentials() {
            return new Credentials(pid, 0, 0);
        }
    }

    /** A game connected to com.norvatia.game.3dservice.socket. */
    private static class Client {
        final PrintWriter writer;
        final BufferedReader reader;

        Client(int pid) throws IOException {
            // Two pipe pairs: the client writes toServer and the server reads fromClient; the
            // server writes toClient and the client reads fromServer. Each end is used by a
            // different thread.
            PipedOutputStream toServer = new PipedOutputStream();
            PipedInputStream fromClient = new PipedInputStream(toServer);
            PipedOutputStream toClient = new PipedOutputStream();
            PipedInputStream fromServer = new PipedInputStream(toClient);
            LocalSocket socket = new LocalSocket();
            PipeSocket shadow = Shadow.extract(socket);
            shadow.in = fromClient;
            shadow.out = toClient;
            shadow.pid = pid;
            // Autoflush makes each println reach the server right away.
            writer = new PrintWriter(toServer, true);
            reader = new BufferedReader(new InputStreamReader(fromServer));
            // Queued only after the shadow is fully wired, so the server never gets a socket
            // without streams.
            PipeServerSocket.pending.add(socket);
        }

        /** The next line from the server, or null after 3 s without one. */
        String read() throws Exception {
            // 150 polls of 20 ms give the 3 s limit; ready is true only when bytes are already
            // buffered.
            for (int i = 0; i < 150 && !reader.ready(); i++) {
                Thread.sleep(20);
            }
            return reader.ready() ? reader.readLine() : null;
        }
    }

    private ServiceController<MainService> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Destroying the service ends its socket server; the 50 ms pause lets its threads wind
            // down before the queue is cleared.
            controller.destroy();
        }
        Thread.sleep(50);
        PipeServerSocket.pending.clear();
    }

    private MainService start(String command) {
        Intent intent = new Intent().putExtra("package", GAME).putExtra("commond", command).putExtra("enable3d", 1);
        // Built only once per test, so a later start sends another command to the same service
        // instance.
        if (controller == null) {
            controller = Robolectric.buildService(MainService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
        // Runs the work the command posted to the main thread, such as adding the widget window.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** GameApplication starts DownloadService first; this skips to MainService's start. */
    private static Intent nextStartedMainService() {
        Intent started;
        do {
            // Skips other started services until MainService's intent or null.
            started = shadowOf(GameApplication.instance).getNextStartedService();
        } while (started != null && !MainService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    private View widget() {
        ShadowWindowManagerImpl wm = Shadow.extract(GameApplication.instance.getSystemService("window"));
        for (View view : wm.getViews()) {
            // The widget is the window holding seek_bar; the side bar holds iv_icon_hide instead.
            if (view.findViewById(R.id.seek_bar) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void startWidgetShowsTheStrengthOfThePackageAndHomeHidesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.putInt(GameApplication.instance, GAME, 8);
        start(MainService.COMMAND_START_WIDGET);
        SeekBar seekBar = widget().findViewById(R.id.seek_bar);
        // The seek bar shows the value stored under the package name.
        assertEquals(8, seekBar.getProgress());

        seekBar.setProgress(12);
        // Moving the bar writes the new value back under the same key.
        assertEquals(12, PreferenceUtils.getIntWithDefault(GameApplication.instance, GAME, -1));

        GameApplication.instance.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // A "homekey" close-dialogs broadcast must remove the widget window.
        assertEquals(null, widget());
    }

    @Test
    public void afterItsIdleTimeTheWidgetSlidesOutToItsSideBar() {
        ShadowSettings.setCanDrawOverlays(true);
        start(MainService.COMMAND_START_WIDGET);
        View shown = widget();
        // the animated view sits inside the window's top view, which is what lets a device run its animation
        View animated = shown.findViewById(R.id.root);
        assertTrue(animated != shown && animated.getParent() instanceof ViewGroup);
        // Seven seconds of looper time with no input passes the idle delay; the widget window must
        // be gone and a window holding iv_icon_hide present.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        ShadowWindowManagerImpl wm = Shadow.extract(GameApplication.instance.getSystemService("window"));
        assertEquals(null, widget());
        assertTrue(wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.iv_icon_hide) != null));
    }

    @Test
    public void withoutOverlayPermissionTheSettingActivityAsksAndStartsTheWidgetWhenGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        start(MainService.COMMAND_START_WIDGET);
        assertEquals(null, widget());
        // Without the permission no widget appears; FloatSettingActivity is started instead.
        Intent ask = shadowOf(GameApplication.instance).getNextStartedActivity();
        assertEquals(FloatSettingActivity.class.getName(), ask.getComponent().getClassName());

        FloatSettingActivity activity = Robolectric.buildActivity(FloatSettingActivity.class, ask).create().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once granted, the activity's result handling starts MainService again; that intent is
        // delivered to the same controller as a second start.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent restart = nextStartedMainService();
        controller.withIntent(restart).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(widget() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xhdpi")
    public void theSideBarShowsTheStrengthAsAHalfCircleAtTheScreenEdge() throws IOException {
        // the bar the widget slides out to, as StereoFloatController builds it (wrap_content window)
        View side = LayoutInflater.from(GameApplication.instance).inflate(R.layout.float_3d_hide, null);
        // NATIVE graphics mode makes drawing produce real pixels, and xhdpi fixes the density for
        // the sizes below.
        CircleProgressBarSide circle = side.findViewById(R.id.iv_icon_hide);
        circle.setMaxProgress(20);
        // 12 of a maximum 20.
        circle.setProgress(12);
        // UNSPECIFIED matches the wrap_content window the bar is shown in.
        side.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        side.layout(0, 0, side.getMeasuredWidth(), side.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(side.getWidth(), side.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // A black background means any pixel the bar paints differs from it.
        canvas.drawColor(Color.BLACK);
        side.draw(canvas);
        new File("target/screens").mkdirs();
        // The PNG is kept for viewing only; nothing reads it back.
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", "float-side-bar.png"))) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Samples 2 px from the left edge, three quarters of the way down (y = 75 for a 100 px
        // tall bar); it must be painted, not black.
        assertTrue(drawn.getPixel(2, side.getHeight() * 3 / 4) != Color.BLACK);
    }

    @Test
    public void bootStartsTheWidgetService() {
        // Sent through the application so that registered receivers get it.
        GameApplication.instance.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextStartedMainService() != null);
    }

    @Test
    public void socketClientsGetTheStrengthAndItsChangesAndPingsKeepTheWidgetShown() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.putInt(GameApplication.instance, GAME, 6);
        MainService service = start(MainService.COMMAND_START_WIDGET);
        Client game = new Client(101);
        Client other = new Client(102);
        // Gives the accept loop time to take both queued clients.
        Thread.sleep(200);
        game.writer.println("{\"code\":101}");
        // One client's code 101 line gets a code 102 reply with the stored 6, and the other client
        // gets the same line.
        assertEquals("{\"code\":102,\"value\":6}", game.read());
        assertEquals("{\"code\":102,\"value\":6}", other.read());

        ((SeekBar) widget().findViewById(R.id.seek_bar)).setProgress(14);
        // A change on the seek bar is pushed to every connected client.
        assertEquals("{\"code\":102,\"value\":14}", game.read());
        assertEquals("{\"code\":102,\"value\":14}", other.read());

        for (int i = 0; i < 5; i++) {
            game.writer.println("{\"code\":108}");
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(widget() != null && widget().isAttachedToWindow());
        // After 800 ms with no line, the widget must be detached and getMsgLoop must return null.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(widget() != null && widget().isAttachedToWindow());
        assertTrue(service.getMsgLoop() == null);
    }
}
