/*
 * Opens the blockstack game's detail page against a local GameMarketServer and taps the second of
 * its three screenshots. It checks that ShowImagesActivity is started and shows the gallery
 * positioned on that picture. The detail activity is built from the intent PageNavigator started,
 * and waitFor drives the main looper until the screenshot list is ready. The gallery intent is
 * then built into its own activity for the checks.
 */
package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.peldavex.view.ShowImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/** A portrait game's screenshot opens the portrait gallery at that picture. */
@RunWith(RobolectricTestRunner.class)
public class PortraitGalleryTest {

    @Test
    public void portraitScreenshotOpensTheGalleryAtIt() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The navigator only records a start request; idling lets it run before the intent is
            // read.
            PageNavigator.jumpToGameDetail(host, "com.example.game.blockstack");
            shadowOf(Looper.getMainLooper()).idle();
            final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // The detail pages, and the screenshot list in them, are built only after the detail answer.
            waitFor(() -> {
                RecyclerView list = detail.findViewById(R.id.game_detail_game_descriptor_recycler_view);
                // All of these must hold: an adapter, three items, and a laid-out view at position
                // 1, which the click below uses.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                        && list.getLayoutManager().findViewByPosition(1) != null;
            });
            RecyclerView shots = detail.findViewById(R.id.game_detail_game_descriptor_recycler_view);

            // Position 1 is the second screenshot.
            shots.getLayoutManager().findViewByPosition(1).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(ShowImagesActivity.class.getName(), intent.getComponent().getClassName());
            ShowImagesActivity gallery = Robolectric.buildActivity(ShowImagesActivity.class, intent).setup().get();
            // The label counts from 1, so the 0-based position 1 shows as 2 of 3.
            assertEquals("2/3", ((TextView) gallery.findViewById(R.id.tv_image_description)).getText().toString());
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_bottom).getVisibility());
            // The first child of rootView must be a ShowImageView.
            assertTrue(((ViewGroup) gallery.findViewById(R.id.rootView)).getChildAt(0) instanceof ShowImageView);
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round advances the main looper 20 ms, checks
     * the condition, then sleeps 10 ms. It throws AssertionError on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
