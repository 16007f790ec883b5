/*
 * Drives the game detail page's download button against a local GameMarketServer, once on a clean
 * transfer and once with the server spoiling the first transfer of the package. openDetail
 * prepares the server URL property, mounted storage, an empty download folder, the DownloadService
 * the app asked for and a Wi-Fi connection, then opens GameDetailActivity from PageNavigator.
 * downloadAndExpectInstall taps the button, waits for the install label and checks that a package
 * with the served file's MD5 is present. waitFor advances the main looper and real time together,
 * because the detail answer and the transfer come back from background threads.
 */
package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.CacheCleaner;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;

import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/** On the game's page, the download button (a solid button shape) fetches the package and then offers to install it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class GameDownloadButtonTest {

    @Test
    public void downloadButtonFetchesThePackageThenOffersInstall() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        try {
            GameDetailActivity detail = openDetail(server);
            // Saves a picture of the page before the tap to target/screens through
            // MainTabsTest.snap.
            MainTabsTest.snap(detail.getWindow().getDecorView(), "detail-download.png");
            // a solid button shape, not plain text
            assertNotNull(detail.findViewById(R.id.btn_game_base_message_download).getBackground());
            downloadAndExpectInstall(server, detail);
            MainTabsTest.snap(detail.getWindow().getDecorView(), "detail-install.png");
        } finally {
            server.stop();
        }
    }

    /** A transfer whose MD5 is wrong is thrown away and fetched again from the start. */
    @Test
    public void aCorruptedTransferIsDownloadedAgain() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        try {
            GameDetailActivity detail = openDetail(server);
            // The server spoils only the next transfer of this file. The test still ends with the
            // install label and a file whose MD5 matches the served one, so the app must have
            // fetched it again.
            server.corruptOnce("com.example.game.blockstack.apk");
            downloadAndExpectInstall(server, detail);
        } finally {
            server.stop();
        }
    }

    private static GameDetailActivity openDetail(GameMarketServer server) throws Exception {
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        // Storage is reported as mounted so the download folder can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no package left on the shared storage by an earlier test
        CacheCleaner.deleteFolders(null, FileUtils.getDownloadDir());
        // the download service the app started, as the system would create it
        Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // A plain activity serves as the place navigation starts from and as the source of the
        // ConnectivityManager.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected, available Wi-Fi network (type WIFI, subtype 0).
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The navigator only starts an intent; idling lets it be recorded, and the detail page is
        // then built from it.
        PageNavigator.jumpToGameDetail(host, "com.example.game.blockstack");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        // Waits first for the detail answer to fill in the title, then for the loading view to go,
        // so the button is in its settled state when returned.
        waitFor(() -> "Block Stack".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        return detail;
    }

    private static void downloadAndExpectInstall(GameMarketServer server, GameDetailActivity detail) throws Exception {
        final DownloadProgressButton button = detail.findViewById(R.id.btn_game_base_message_download);
        final String install = detail.getString(R.string.game_install);
        // The label must read download before the tap; the later wait looks for the change to
        // install.
        assertEquals(detail.getString(R.string.game_download), button.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        button.performClick();
        // waitFor allows up to 10 seconds for the download to finish and the label to change.
        waitFor(() -> install.contentEquals(button.getText()));
        // the package is where the install button will look for it
        try (InputStream in = new URL(server.address() + "/files/com.example.game.blockstack.apk").openStream()) {
            // Reads the whole served file and digests it.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Okio.buffer(Okio.source(in)).readByteArray());
            // BigInteger(1, md5) treats the digest as positive, and %032x pads it to 32 lowercase
            // hex digits. A digest starting with byte 0x00 therefore still gives 32 digits instead
            // of 30, matching the name hasApk looks up.
            assertTrue(FileUtils.hasApk(String.format("%032x", new BigInteger(1, md5))));
        }
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round advances the main looper 20 ms, checks
     * the condition, then sleeps 10 ms of real time for background threads. It throws
     * AssertionError on timeout.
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
