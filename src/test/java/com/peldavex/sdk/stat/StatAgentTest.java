/*
 * Drives the stat SDK against a local GameMarketServer and checks which uploads reach it. setUp
 * points the peldavex.server property at the server, mounts external storage and reports a Wi-Fi
 * connection, and tearDown clears the property and stops the server. One test makes the V2
 * in-process lifecycle calls and expects a device stat plus one event batch after onExitV2. The
 * other goes offline, lets stats pile up as cache files through MobStatService, then comes back
 * online and expects every stat uploaded and the cache emptied. Uploads are asynchronous, so
 * results are polled rather than read at once.
 */
package com.peldavex.sdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.peldavex.sdk.stat.core.StatServiceLauncher;
import com.peldavex.sdk.stat.service.MobStatService;
import com.peldavex.sdk.stat.service.StatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
public class StatAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private GameMarketServer server;

    @Before
    public void setUp() throws Exception {
        server = GameMarketServer.start(0);
        System.setProperty("peldavex.server", server.address());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        online(true);
        // The in-process manager is one for the whole run: start without the events earlier tests left
        ReflectionHelpers.setStaticField(StatManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("peldavex.server");
        server.stop();
    }

    /**
     * A connected Wi-Fi NetworkInfo stands for online. A null active network, which is what
     * ConnectivityManager reports with no connection, stands for offline.
     */
    private void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Polls every 10 ms up to 500 times, about five seconds, and returns the list however short it
     * is. The size assertions that follow then report a missing upload instead of hanging.
     */
    private List<String> awaitStats(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.receivedStats().size() < count; i++) {
            Thread.sleep(10);
        }
        return server.receivedStats();
    }

    @Test
    public void inProcessEventsAreBatchedAndUploadedOnExit() throws Exception {
        // The cache keys events by millisecond, hence the pauses.
        StatAgent.initV2(app);
        Thread.sleep(2);
        StatAgent.onCreateV2(app);
        Thread.sleep(2);
        StatAgent.onResumeV2(app);
        Thread.sleep(2);
        StatAgent.onPauseV2(app);
        Thread.sleep(2);
        StatAgent.onStopV2(app);
        StatAgent.onExitV2(app);

        List<String> stats = awaitStats(2);
        assertEquals(2, stats.size());
        // The two uploads can arrive in either order, so each one is picked by a type string it
        // contains.
        String device = stats.get(0).contains("\"1001\"") ? stats.get(0) : stats.get(1);
        String batch = stats.get(0).contains("\"1002\"") ? stats.get(0) : stats.get(1);
        assertTrue(device, device.contains("\"model\":\"robolectric\""));
        for (String type : new String[]{"101", "102", "103", "104", "105"}) {
            assertTrue(batch, batch.contains("\"actName\":\"" + type + "\""));
        }
    }

    @Test
    public void offlineStatsWaitOnDiskForTheNextDeviceStat() throws Exception {
        online(false);
        File cache = new File(Environment.getExternalStorageDirectory(), "K3DX/stat/" + app.getPackageName());
        // Robolectric does not run started services by itself, so the service is created here and
        // deliver hands it each intent that StatAgent queued.
        ServiceController<MobStatService> service = Robolectric.buildService(MobStatService.class).create();
        StatAgent.init(app);
        for (int i = 0; i < 6; i++) {
            StatAgent.onResume(app);
        }
        deliver(service);
        assertEquals(2, cache.list().length);

        online(true);
        // Back online, a new init sends a device stat. The test expects the cached stats to go up
        // with it, three uploads in all, and the cache directory to empty.
        StatAgent.init(app);
        deliver(service);
        List<String> stats = awaitStats(3);
        // Files may still be deleted after their upload is received, so the directory is polled
        // the same way as the stats.
        for (int i = 0; i < 500 && cache.list().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, stats.size());
        assertEquals(0, cache.list().length);
        StatServiceLauncher.release();
    }

    /** Hands the started intents to the service; the cache keys events by millisecond. */
    private void deliver(ServiceController<MobStatService> service) throws InterruptedException {
        Intent intent;
        // Runs until the queue is empty, so intents started while one is being handled are
        // delivered too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Thread.sleep(2);
            service.withIntent(intent).startCommand(0, 0);
        }
    }
}
