/*
 * Tests the download manager list and resumed downloads. store seeds a DownloadGame2 record, one
 * ThreadInfo and a 100-byte part file named by the MD5. openDownloadingPage starts DownloadService
 * and opens the page that lists these records. until and idle advance the main looper while
 * background threads work. The tests cover three cases: cancelling a stored row, which must remove
 * its part file, its ranges and its record; continuing a paused three-range download from a
 * GameMarketServer to a checked APK, an install request and an entry in the download history; and
 * cancelling a paced download midway, then restarting it to completion.
 */
package com.norvatia.gamemarket.view.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.ThreadInfo;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.GameMarketServer;

/** "Downloading" (DownloadGameFragment, opened from the header's download button): the stored downloads, cancelling one, continuing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DownloadingListTest {

    /**
     * The record, the range and the part file are kept consistent: 100 of 300 bytes are counted
     * and 100 bytes are written.
     */
    private static DownloadGame store(String pkg, String name, int status) throws Exception {
        DownloadGame game = new DownloadGame();
        game.setAppPkg(pkg);
        game.setAppName(name);
        game.setApkUrl("http://127.0.0.1:9/files/" + pkg + ".apk");
        // Built from the package's hashCode. The same string also names the part file written
        // below.
        game.setApkMd5(pkg.hashCode() + "0123456789abcdef0123456789");
        game.setAppSize(300);
        DownloadGame2 record = new DownloadGame2(pkg, game.getApkUrl(), game.getApkMd5(), 300, 0, new Gson().toJson(game));
        record.setStatus(status);
        record.setCurrentDownloadSize(100);
        record.save();
        // Thread 0 covers bytes 0 to 99 with 100 counted, the same shape as the ranges in the
        // resume test.
        new ThreadInfo(0, game.getApkUrl(), 0, 99, 100).save();
        try (FileOutputStream part = new FileOutputStream(new File(FileUtils.getDownloadDir(), game.getApkMd5()))) {
            part.write(new byte[100]);
        }
        return game;
    }

    private static ListView openDownloadingPage() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        android.app.Activity header = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The navigator only records the start of SecondaryPageActivity. The test takes that
        // intent from the host's shadow and builds the page itself.
        PageNavigator.jumpToDownloadGameFragment(header);
        Intent page = shadowOf(header).getNextStartedActivity();
        SecondaryPageActivity activity = Robolectric.buildActivity(SecondaryPageActivity.class, page).setup().get();
        return activity.findViewById(R.id.download_game_list);
    }

    private static void idle() {
        // Advances the main looper clock by 50 ms, running every task due within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run, 20 ms apart, until {@code done} or {@code tries} times. */
    private static void until(int tries, Callable<Boolean> done) throws Exception {
        // Gives up after tries rounds even if done never holds. Callers assert afterwards, so a
        // timeout shows as a failed assertion. For example, until(100, …) waits at least about 2
        // s.
        for (int i = 0; i < tries && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** On Wi-Fi, with the auto-install that MainActivity sets on every launch. */
    private static void onWifiWithAutoInstall() {
        ConnectivityManager cm = (ConnectivityManager) GameApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active network, so downloads are not held back for a
        // missing Wi-Fi connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceUtils.putBoolean(GameApplication.instance, "download_after_auto_install", true);
    }

    private static String md5(byte[] data) throws Exception {
        // Padded to 32 hex digits, the same way VersionCheckTest formats it, so leading zeros
        // survive.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The install screen the app asked for (an ACTION_VIEW Intent), or null. */
    private static Intent installAsked() {
        Intent asked;
        // Drains started activities, discarding any that are not ACTION_VIEW. It returns null once
        // the queue is empty.
        do {
            asked = shadowOf(GameApplication.instance).getNextStartedActivity();
        } while (asked != null && !Intent.ACTION_VIEW.equals(asked.getAction()));
        return asked;
    }

    @Test
    public void listsRunningAndPausedDownloadsAndCancelDeletesOneWithItsParts() throws Exception {
        store("com.example.game.skyrunner", "Sky Runner", 2);
        DownloadGame paused = store("com.example.game.blockstack", "Block Stack", 4);
        ListView list = openDownloadingPage();
        until(100, () -> list.getAdapter().getCount() >= 2);
        assertEquals(2, list.getAdapter().getCount());

        // Row order is not fixed, so the paused game's position is looked up instead of assumed.
        int row = ((DownloadGame) list.getAdapter().getItem(0)).getAppPkg().equals(paused.getAppPkg()) ? 0 : 1;
        // a row reused for a game without types shows none of the last game's tags
        ((DownloadGame) list.getAdapter().getItem(1 - row)).setGameTypeList("[{\"type\":3,\"typeName\":\"Racing\"}]");
        View reused = list.getAdapter().getView(1 - row, null, list);
        assertEquals(1, ((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount());
        // That same view, reused for the paused game, must have zero tags, so the earlier tag was
        // removed.
        reused = list.getAdapter().getView(row, reused, list);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount());
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.my_game_item_more_btn_view).performClick();
        idle();
        PopupWindow popup = shadowOf(GameApplication.instance).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        // The first entry of the row's popup menu cancels the download.
        menu.performItemClick(null, 0, 0);
        idle();
        // The row leaves the adapter right away, before the file clean-up finishes.
        assertEquals(1, list.getAdapter().getCount());

        // The part file is deleted off the main thread. This polls up to 150 × 20 ms, about 3 s,
        // then waits 200 ms more before asserting.
        for (int i = 0; i < 150 && new File(FileUtils.getDownloadDir(), paused.getApkMd5()).exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertFalse(new File(FileUtils.getDownloadDir(), paused.getApkMd5()).exists());
        assertTrue(ThreadInfo.queryByUrl(paused.getApkUrl()).isEmpty());
        // Reloading from the database shows that the record is gone and not just hidden by the
        // list.
        DownloadGame2.loadActiveDownloads();
        assertEquals(1, DownloadGame2.getCachedDownloads().size());
        assertEquals("com.example.game.skyrunner", DownloadGame2.getCachedDownloads().get(0).getAppPkg());
    }

    @Test
    public void aPausedRowContinuesToTheCheckedFileAsksForTheInstallAndReportsTheDownload() throws Exception {
        // A real server on a free port, with the app pointed at its base URL.
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            onWifiWithAutoInstall();
            String pkg = "com.example.game.turbokart";
            String url = server.address() + "/files/" + pkg + ".apk";
            // The APK is fetched once to learn the MD5 the app will check it against.
            byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            String md5 = md5(apk);
            // paused after its first range
            DownloadGame game = new DownloadGame();
            game.setAppPkg(pkg);
            game.setAppName("Turbo Kart");
            game.setApkUrl(url);
            game.setApkMd5(md5);
            game.setAppSize(apk.length);
            DownloadGame2 record = new DownloadGame2(pkg, url, md5, apk.length, 1, new Gson().toJson(game));
            record.setStatus(4);
            record.save();
            // Three ranges from integer division. For a 3001-byte file, block is 1000: ranges
            // 0–999 (all 1000 counted), 1000–1999, and 2000 to the length, so the remainder goes
            // to the last range.
            int block = apk.length / 3;
            new ThreadInfo(0, url, 0, block - 1, block).save();
            new ThreadInfo(1, url, block, 2 * block - 1, 0).save();
            new ThreadInfo(2, url, 2 * block, apk.length, 0).save();
            // The part file holds exactly the first block, matching the 1000 counted for thread 0.
            try (FileOutputStream part = new FileOutputStream(new File(FileUtils.getDownloadDir(), md5))) {
                part.write(apk, 0, block);
            }

            ListView list = openDownloadingPage();
            until(100, () -> list.getAdapter().getCount() >= 1);
            final DownloadProgressButton button = list.getAdapter().getView(0, null, list).findViewById(R.id.my_game_item_download_btn);
            // A paused record shows the continue label on its row's button.
            assertEquals(GameApplication.instance.getString(R.string.download_continue), button.getText().toString());
            button.performClick();
            String install = GameApplication.instance.getString(R.string.game_install);
            // Up to 300 rounds of about 70 ms. The button's install label marks the downloaded and
            // checked file.
            until(300, () -> install.contentEquals(button.getText()));
            assertEquals(install, button.getText().toString());
            assertTrue(FileUtils.hasApk(md5));

            // With auto-install on, the install request must point at the APK path derived from
            // the MD5.
            assertEquals(new File(FileUtils.getApkPath(md5)), new File(installAsked().getData().getPath()));

            String history = "";
            // The download is reported to the server asynchronously, so its history is polled up
            // to 100 times.
            for (int i = 0; i < 100 && !history.contains(pkg); i++) {
                Thread.sleep(20);
                idle();
                history = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "game3D/getMyDownloadHis")
                        .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().body().string();
            }
            assertTrue(history, history.contains(pkg));
        } finally {
            // The server is stopped even when an assertion fails, so no test leaves it running.
            server.stop();
        }
    }

    @Test
    public void aDownloadCancelledMidwayStartsAgainFromNothingToTheCheckedFileAndTheInstall() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            onWifiWithAutoInstall();
            // The detail page's download starts with write-storage permission already granted.
            shadowOf(GameApplication.instance).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            String pkg = "com.example.game.gemswap";
            String url = server.address() + "/files/" + pkg + ".apk";
            byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            String md5 = md5(apk);
            // about 6 s a range: slow enough to cancel mid-way
            server.pace(2, 100);

            Robolectric.buildService(DownloadService.class).create();
            android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The detail intent for the package is recorded on the host and built by hand, as with
            // the list page.
            PageNavigator.jumpToGameDetail(host, pkg);
            GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // The title appears once the game's details have loaded, and only then is the download
            // button clicked.
            until(300, () -> "Gem Swap".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
            DownloadProgressButton button = detail.findViewById(R.id.btn_game_base_message_download);
            button.performClick();
            // Stored ranges show that the download has actually started before it is cancelled.
            until(300, () -> !ThreadInfo.queryByUrl(url).isEmpty());
            // the download manager, mid-download: the row's menu cancels it
            PageNavigator.jumpToDownloadGameFragment(host);
            ListView list = Robolectric.buildActivity(SecondaryPageActivity.class, shadowOf(host).getNextStartedActivity())
                    .setup().get().findViewById(R.id.download_game_list);
            until(100, () -> list.getAdapter().getCount() >= 1);
            list.getAdapter().getView(0, null, list).findViewById(R.id.my_game_item_more_btn_view).performClick();
            idle();
            // The first menu entry cancels the running download.
            findList(shadowOf(GameApplication.instance).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
            // the cancel's clean-up deletes the part file, then checks again a second later
            until(400, () -> !new File(FileUtils.getDownloadDir(), md5).exists());
            // Sleeping 1.5 s outlasts the clean-up's second check. That check therefore cannot
            // delete the part file of the download started next.
            Thread.sleep(1500);
            server.pace(0, 0);

            // The same detail button starts the download again, from nothing.
            button.performClick();
            String install = GameApplication.instance.getString(R.string.game_install);
            until(500, () -> install.contentEquals(button.getText()));
            assertTrue(FileUtils.hasApk(md5));
            assertEquals(new File(FileUtils.getApkPath(md5)), new File(installAsked().getData().getPath()));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search for the first ListView inside a popup's content. Returns null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
