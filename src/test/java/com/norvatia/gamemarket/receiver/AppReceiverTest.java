/*
 * Checks how the app reacts when a game's package is installed and then removed. A finished
 * download record for the package must be gone after the install broadcast, and each broadcast
 * must post one LocalGameChangeEventMessage on the default EventBus. The test subscribes itself to
 * the bus and changes the package through the package manager shadow. It then calls
 * AppReceiver.onReceive directly through broadcast, which idles the main looper so that work
 * posted by the receiver runs before the assertions.
 */
package com.norvatia.gamemarket.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.utils.PackageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The system's package broadcasts reaching AppReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AppReceiverTest {
    private static final String GAME = "com.example.game.skyrunner";
    /**
     * Gathers every message delivered while the test is registered; the final count of 2 expects
     * one per broadcast.
     */
    private final List<LocalGameChangeEventMessage> events = new ArrayList<>();

    @Subscribe
    public void onLocalGameChange(LocalGameChangeEventMessage message) {
        events.add(message);
    }

    /** Robolectric's manifest filters lose their data scheme, so the package broadcast is handed to the receiver. */
    private void broadcast(String action) {
        new AppReceiver().onReceive(GameApplication.instance, new Intent(action, Uri.parse("package:" + GAME)));
        // Idling runs whatever the receiver posted to the main thread, so the assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installDropsTheGamesDownloadAndRemovalRefreshesTheInstalledList() {
        // A stored download for the same package; once ACTION_PACKAGE_ADDED is handled, the
        // reloaded cache must hold nothing, so the receiver has to drop this record.
        DownloadGame2 done = new DownloadGame2(GAME, "http://127.0.0.1/files/" + GAME + ".apk", "0f", 10, 0, "{}");
        done.setStatus(5);
        done.save();
        // Registration must come before the first broadcast; the finally block unregisters so this
        // subscriber never stays on the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            PackageInfo info = new PackageInfo();
            info.packageName = GAME;
            // The shadow must know the package before the broadcast, or isInstalledPackage would
            // report false.
            shadowOf(GameApplication.instance.getPackageManager()).installPackage(info);
            broadcast(Intent.ACTION_PACKAGE_ADDED);
            assertTrue(PackageUtils.isInstalledPackage(GAME));
            // Reloads the cache from storage so that the check below sees what the receiver left.
            DownloadGame2.loadActiveDownloads();
            assertTrue(DownloadGame2.getCachedDownloads().isEmpty());

            shadowOf(GameApplication.instance.getPackageManager()).deletePackage(GAME);
            broadcast(Intent.ACTION_PACKAGE_REMOVED);
            assertFalse(PackageUtils.isInstalledPackage(GAME));
            // One event from the add and one from the remove.
            assertEquals(2, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
