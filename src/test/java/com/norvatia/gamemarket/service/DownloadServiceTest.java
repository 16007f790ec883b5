/*
 * Drives DownloadService and DownloadTask2 from start to finish against a local GameMarketServer.
 * Each test fetches a game's detail JSON and obtains a task with its URL, MD5 and size. It starts
 * the task and pumps the main looper until the row listener reports a target status. The
 * "download_path" preference points at a per-test TemporaryFolder, so the finished file, the
 * partial file and the ThreadInfo range rows can be inspected afterwards. Other tests seed a
 * half-done state with leavePaused, or aim a task at sockets that drop or refuse connections, to
 * cover retry, pause, resume, cancel and pauses caused by network changes.
 */
package com.norvatia.gamemarket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.DownloadGameHolder;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.download2.ItemActionListener;
import com.norvatia.gamemarket.download2.RetryInterceptor;
import com.norvatia.gamemarket.download2.ThreadInfo;
import com.norvatia.gamemarket.receiver.GameDownloadReceiver;
import com.norvatia.gamemarket.utils.Md5Utils;
import com.norvatia.gamemarket.utils.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.GameMarketServer;

/** The download engine as the presenters and list rows drive it, against the server stand-in's APK files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DownloadServiceTest {
    private static final String PKG = "com.example.game.skyrunner";
    /**
     * One server serves the whole class; port 0 lets the system pick a free port, which baseUrl
     * and address then carry.
     */
    private static GameMarketServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DownloadService service;
    private JsonObject game;
    /**
     * Filled in callback order by the row listener in obtainTask; runUntil(int) polls statuses and
     * the first test looks for 100 in progress.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameMarketServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Set before the service is built, so every file the tasks write lands in the per-test
        // folder that assertComplete and leavePaused inspect.
        PreferenceUtils.putString(GameApplication.instance, "download_path", tmp.getRoot().getAbsolutePath());
        service = Robolectric.buildService(DownloadService.class).create().get();
        game = detail(PKG);
    }

    /** The game's detail as GameDetailActivity gets it. */
    private static JsonObject detail(String pkg) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "newGame/getGameDetail")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"appPkg\":\"" + pkg + "\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The helpers below read apkUrl, apkMd5 and appSize from this "result" object, so every
        // test uses the same values the server publishes.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
    }

    private String url() {
        return game.get("apkUrl").getAsString();
    }

    private String md5() {
        return game.get("apkMd5").getAsString();
    }

    private long size() {
        return game.get("appSize").getAsLong();
    }

    /** A task as GameDetailPresenter obtains it, with a row's listener. */
    private DownloadTask2 obtainTask(String url) {
        DownloadTask2 task = service.obtainTask(PKG, url, md5(), size(), 0, "{}", null);
        // The listener only records what it is told; the tests judge the outcome from these two
        // lists and from the task's stored record.
        task.addListener(new ItemActionListener() {
            @Override
            public void onItemSelected(Object tag, int p) {
                progress.add(p);
            }

            @Override
            public void onItemDismissed(Object tag, int status) {
                statuses.add(status);
            }
        }, new DownloadGameHolder());
        return task;
    }

    /** Runs the main looper until done holds or millis pass, and says whether done holds. */
    private boolean runUntil(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Idling between sleeps delivers callbacks posted to the main thread, while the sleeps
        // give the download threads time to progress. The check is made once more after the loop,
        // so a condition met right at the deadline still counts.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private void runUntil(int status) throws Exception {
        // Ten seconds per target; the failure message lists the statuses seen, which shows where
        // the download stopped.
        assertTrue("status " + status + " reached, had " + statuses, runUntil(() -> statuses.contains(status), 10_000));
    }

    private void runFor(long millis) throws Exception {
        // A condition that never holds turns runUntil into a plain pump for the whole time, which
        // lets late callbacks arrive after a status has been reached.
        runUntil(() -> false, millis);
    }

    private void assertComplete(DownloadTask2 task) throws Exception {
        File apk = new File(task.getFilePath());
        // The finished file is the MD5 plus ".apk" in the download folder, while the partial file
        // written by leavePaused is the bare MD5.
        assertEquals(new File(tmp.getRoot(), md5() + ".apk"), apk);
        assertEquals(md5(), Md5Utils.computeFileMd5(apk));
        assertEquals(5, task.getDownloadInfo().getStatus());
        // Completion must also remove every stored range for the URL, or a later start would
        // resume from stale rows.
        assertTrue(ThreadInfo.queryByUrl(url()).isEmpty());
    }

    /** What a pause leaves: ranges 0 and 1 written and counted in ThreadInfo, range 2 not begun. */
    private void leavePaused() throws Exception {
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(url()).build()).execute().body().bytes();
        // Splits the file into thirds with integer division; for 3001 bytes, block is 1000, ranges
        // 0 and 1 cover 0–999 and 1000–1999, and range 2 starts at 2000 and takes the remainder.
        // Only the first 2000 bytes are written.
        int block = apk.length / 3;
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), md5()))) {
            out.write(apk, 0, 2 * block);
        }
        // The last argument matches the bytes on disk for each range: a full block for ranges 0
        // and 1 and 0 for range 2.
        new ThreadInfo(0, url(), 0, block - 1, block).save();
        new ThreadInfo(1, url(), block, 2 * block - 1, block).save();
        new ThreadInfo(2, url(), 2 * block, apk.length, 0).save();
        // Stored with status 4, so obtainTask finds this record rather than making a new one, as
        // resumeContinuesFromTheStoredRanges checks.
        DownloadGame2 record = new DownloadGame2(PKG, url(), md5(), size(), 0, "{}");
        record.setStatus(4);
        record.save();
    }

    @Test
    public void downloadsInRangesChecksTheMd5AndNamesTheFileByIt() throws Exception {
        DownloadTask2 task = obtainTask(url());
        task.start2();
        // Status 5 is the one assertComplete requires together with a full, MD5-checked file.
        runUntil(5);
        assertComplete(task);
        // Progress must be reported all the way to 100, not just the final status.
        assertTrue(progress.contains(100));
    }

    @Test
    public void aLastChunkSavedOnTheTimerCompletesOnce() throws Exception {
        // Each range arrives in two halves 700 ms apart, so the timed save can reach 100 before the final ones.
        server.pace((int) (size() / 3) / 2 + 1, 700);
        try {
            DownloadTask2 task = obtainTask(url());
            task.start2();
            runUntil(5);
            // Two more seconds after status 5 leave time for a second completion from the timed
            // save to run before the file and record are checked.
            runFor(2_000);
            assertComplete(task);
        } finally {
            // Pacing is reset in finally because the server is shared with the later tests in the
            // class.
            server.pace(0, 0);
        }
    }

    @Test
    public void aRangeRequestThatFailsIsRetriedThenPaused() throws Exception {
        // Accepts and at once closes every connection, so each range request connects and then
        // fails; the accepting thread ends when try-with-resources closes the socket and accept
        // throws.
        try (ServerSocket dropping = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        dropping.accept().close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            DownloadTask2 task = obtainTask("http://127.0.0.1:" + dropping.getLocalPort() + "/files/" + PKG + ".apk");
            task.start2();
            runUntil(4);
            // After status 4 is reached, two more seconds must pass without the task starting
            // again.
            runFor(2_000);
            assertEquals(4, task.getDownloadInfo().getStatus());
        }
    }

    @Test
    public void aRangeRequestThatFailsAfterStopAllDoesNotRestart() throws Exception {
        int closed;
        // Opening and closing a socket leaves a port that nothing listens on, so requests to it
        // are refused rather than dropped.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closed + "/files/" + PKG + ".apk";
        DownloadTask2 task = obtainTask(dead);
        task.start2();
        // Waits until three ranges are stored, so the task has been split before stopAll runs.
        runUntil(() -> ThreadInfo.queryByUrl(dead).size() >= 3, 10_000);
        // The ranges' requests wait 3 s in the client's retry before they fail.
        runFor(1_500);
        // Stops everything while the ranges' requests are still waiting to fail; their later
        // failures must not start the task again.
        service.stopAll();
        runFor(5_000);
        assertEquals(4, task.getDownloadInfo().getStatus());
    }

    @Test
    public void theDownloadClientsRetryReturnsTheLastErrorStatus() throws Exception {
        // The interceptor is used on its own here; the missing file gives 404 on every attempt,
        // and the caller must get that 404 response rather than an exception.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2, 10, 10)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.address() + "/files/missing.apk").build()).execute()) {
            assertEquals(404, response.code());
        }
    }

    @Test
    public void resumeContinuesFromTheStoredRanges() throws Exception {
        leavePaused();
        DownloadTask2 task = obtainTask(url());
        // The existing record is picked up, so the task starts out in the stored status 4.
        assertEquals(4, task.getDownloadInfo().getStatus());
        task.start2();
        runUntil(5);
        assertComplete(task);
    }

    @Test
    public void cancelDeletesTheRecordAndThePartFile() throws Exception {
        leavePaused();
        DownloadTask2 task = obtainTask(url());
        task.start2();
        task.cancel();
        // The range rows are also removed here, so only cancel itself can be left to remove the
        // record and the partial file.
        ThreadInfo.deleteItemByUrl(url());
        runUntil(7);
        // cancel() deletes on its own thread: after 1 s, then again each second while the file is there.
        long end = System.currentTimeMillis() + 8_000;
        // Polls for up to 8 s until both the partial file and every pending record are gone.
        while ((new File(tmp.getRoot(), md5()).exists() || !DownloadGame2.queryPending().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(new File(tmp.getRoot(), md5()).exists());
        // The message string shows up only on failure and says what was left.
        assertNull(DownloadGame2.queryPending().isEmpty() ? null : "record left");
        // A fresh obtainTask must return a different object, so the cancelled task is no longer
        // held by the service.
        assertNull(service.obtainTask(PKG, url(), md5(), size(), 0, "{}", null) == task ? "task kept" : null);
    }

    @Test
    public void mobileDataPausesAndWifiResumesAllButUserPausedDownloads() throws Exception {
        leavePaused();
        DownloadTask2 task = obtainTask(url());
        service.addTask(task);
        // A second paused download with its own package and URL, built with 1 where the first uses
        // 0; it must still be at 4 after Wi-Fi comes back.
        DownloadGame2 userPaused = new DownloadGame2("com.example.game.blockstack", url() + "?user", md5(), size(), 1, "{}");
        userPaused.setStatus(4);
        userPaused.save();
        DownloadTask2 paused = service.obtainTask(userPaused.getAppPkg(), userPaused.getDownloadUrl(), md5(), size(), 1, "{}", null);
        service.addTask(paused);

        Intent mobile = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent mobileDown = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // With the status forced to 2, a mobile network going down must change nothing.
        task.getDownloadInfo().setStatus(2);
        new GameDownloadReceiver().onReceive(GameApplication.instance, mobileDown);
        assertEquals(2, task.getDownloadInfo().getStatus());
        // A connected mobile network must move that task to 4.
        new GameDownloadReceiver().onReceive(GameApplication.instance, mobile);
        assertEquals(4, task.getDownloadInfo().getStatus());

        // Sent through the application so that registered receivers get it; idling 5 s of looper
        // time runs any delayed resume work.
        GameApplication.instance.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runUntil(5);
        assertComplete(task);
        // The download created with 1 must not be resumed with the others.
        assertEquals(4, paused.getDownloadInfo().getStatus());
    }
}
