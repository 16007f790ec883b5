/*
 * Drives the app starting from TariffTipActivity: the test clicks or taps, and follow takes the
 * Intent each screen started, builds the next screen from it and keeps its controller in FOLLOWED
 * for teardown in finally. settle moves the paused main looper forward in 50 ms steps with short
 * real sleeps, so answers from the local server can arrive; filled and guideFetched poll through
 * settle, and snap writes a PNG at each step. The server URL reaches the app through
 * JNIUtils.SERVER_PROPERTY, set before the first screen and cleared at the end.
 */
package com.norvatia.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.view.activity.FirstOpenActivity;
import com.norvatia.gamemarket.view.activity.GuidePageActivity;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.TariffTipActivity;
import com.peldavex.view.ShowImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameMarketServer;

/**
 * Runs the app: the server stand-in, then the launcher under Robolectric, through the consent, the
 * first-run intro and the splash (the server's guide pages, left by a tap on the last one) to the
 * main screen with its tabs loaded from the server. A picture
 * of each screen goes to target/app-run/. The host only starts the launcher, clicks as a user
 * would, runs the looper and follows the Intents the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi",
        shadows = AppRunTest.RealSleep.class)
public class AppRunTest {

    /**
     * A path relative to the working directory, created on each snap.
     */
    private static final File PICTURES = new File("target/app-run");

    /**
     * The screens the run followed, closed at its end: their 3D viewers' GIF loops would otherwise
     * go on after the test, moving the clock of the tests that come after it in the same sandbox.
     */
    private static final List<ActivityController<? extends Activity>> FOLLOWED = new ArrayList<>();

    @Test
    public void startsFromTheLauncherToTheMainScreen() throws Exception {
        // A device with its storage mounted (the 3D SDK keeps its config files there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's native graphics look up the NIO buffer classes on first use, which has
        // aborted the JVM when that use came from a viewer's background thread; done here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
        GameMarketServer server = GameMarketServer.start(0);
        // Set before the launcher is built, so every request in the run goes to this server.
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            // setup takes the activity through create, start and resume and makes its window
            // visible, after which the consent dialog is showing.
            Activity start = Robolectric.buildActivity(TariffTipActivity.class).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent.isShowing());
            snap(start, consent, "1-start.png");
            consent.findViewById(R.id.btn_tariff_tips_confirm).performClick();

            Activity intro = follow(start, FirstOpenActivity.class);
            ((ViewPager) intro.findViewById(R.id.view_pager)).setCurrentItem(1);
            // Lets the page change finish before the picture is taken.
            settle(200);
            snap(intro, null, "2-first-open.png");
            intro.findViewById(R.id.ll_go).performClick();

            // The guide is fetched in the background, so the test waits for it before the restart
            // that shows it.
            assertTrue("the launcher fetched the server's guide", guideFetched());
            // The intro goes back to the launcher, which this time goes on to the splash.
            Activity restart = follow(intro, TariffTipActivity.class);
            Activity splash = follow(restart, GuidePageActivity.class);
            ViewGroup pages = splash.findViewById(R.id.rootView);
            ShowImageView viewer = (ShowImageView) pages.getChildAt(0);
            assertEquals(3, viewer.getAdapter().getCount());
            assertEquals(3, ((ViewGroup) splash.findViewById(R.id.guide_page_dot_layout)).getChildCount());
            snap(splash, null, "3-splash.png");
            tap(splash);
            // getNextStartedActivity also takes the Intent off the queue, so a start here would
            // fail now rather than later.
            assertNull("a tap on the first guide page stays", shadowOf(splash).getNextStartedActivity());
            // Two next calls with their settles move the viewer to index 2, the last of the three
            // pages.
            viewer.next();
            settle(100);
            viewer.next();
            settle(100);
            assertEquals(2, viewer.getCurIndex());
            tap(splash);

            MainActivity main = (MainActivity) follow(splash, MainActivity.class);
            ViewPager tabs = main.findViewById(R.id.view_pager);
            assertEquals(3, tabs.getAdapter().getCount());
            assertTrue("the recommend tab lists the server's articles", filled(main, R.id.recommend_list));
            snap(main, null, "4-main-recommend.png");
            tabs.setCurrentItem(1);
            assertTrue("the category tab lists the server's game types", filled(main, R.id.category_list));
            snap(main, null, "5-main-category.png");
            tabs.setCurrentItem(2);
            // The third tab gets a fixed wait and no check before its picture.
            settle(500);
            snap(main, null, "6-main-my-games.png");
        } finally {
            // Runs even when an assertion failed, so no followed screen is left running.
            for (ActivityController<? extends Activity> screen : FOLLOWED) {
                screen.pause().stop().destroy();
            }
            System.clearProperty(JNIUtils.SERVER_PROPERTY);
            server.stop();
        }
    }

    /**
     * The app's background loops (the 3D viewer's GIF frames) pace themselves with
     * SystemClock.sleep, which under the paused looper only moves the clock, so they would flood the
     * main looper. Here they really sleep, as on a device.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller's loop can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits up to 10 s for the list to show rows loaded from the server. */
    private static boolean filled(Activity activity, int listId) {
        // The deadline is wall-clock time, while each settle also moves the looper's clock by 100
        // ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            settle(100);
            ViewGroup list = activity.findViewById(listId);
            // isShown keeps a list on a tab that is not visible from counting.
            if (list != null && list.isShown() && list.getChildCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to 10 s for the guide the launcher asked the server for to be stored. */
    private static boolean guideFetched() {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            settle(100);
            if (!GuideImage.loadCache().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the middle of the screen, then the wait that tells it from a double tap. */
    private static void tap(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The shadow clock: the up comes 50 ms after the down, within the tap timeout, and
        // settle(400) passes the 300 ms double-tap timeout so a single tap is confirmed.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        settle(400);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Lets startActivity calls posted to the looper happen first.
        settle(50);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with that very Intent, so its extras reach the new screen as they would on a
        // device.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, intent).setup();
        FOLLOWED.add(screen);
        return screen.get();
    }

    /** Runs the main looper (and its clock) for the given time, letting background answers arrive. */
    private static void settle(long millis) {
        // Each 50 ms of looper time goes with 10 ms of real sleep, so settle(500) runs 10 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep let in, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window, and the dialog's over it, into target/app-run/NAME. */
    private static void snap(Activity activity, Dialog dialog, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Dims the screen behind the dialog, then centres the dialog's window over it.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        PICTURES.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(PICTURES, name))) {
            // PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
