/*
 * Runs MainActivity against a local GameMarketServer with a stub service bound in place of the
 * config app. It checks three effects: the UPDATE broadcast is sent, the stub's updateConfigCache
 * is called with true, and GlesConfigLoader.readGlesList returns a non-empty list whose every
 * entry appears in the gles.cfg the server serves. The server URL property, the bind and the
 * permissions are all set before the activity is built, so they are in place when the main screen
 * starts its work.
 */
package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norvatia.game.aidl.ConfigAidlInterface;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.utils.GlesConfigLoader;
import com.norvatia.gamemarket.utils.JNIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.GameMarketServer;

/** After the permissions the main screen fetches the 3D config list and tells the config app about it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ConfigSyncTest {
    private static final String UPDATE = "com.norvatia.game.z_play_3d.config.UPDATE_CONFIG_BROADCAST";

    /**
     * This is written by the stub callback and read by the polling loop, hence volatile. Null
     * means the callback has not happened yet, which keeps that case apart from a call with false.
     */
    private volatile Boolean cacheUpdate;

    /**
     * Scans every broadcast the application has sent for one with the UPDATE action, whatever its
     * position or count.
     */
    private boolean broadcastSent() {
        for (Intent intent : shadowOf(GameApplication.instance).getBroadcastIntents()) {
            if (UPDATE.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainWritesTheConfigListBroadcastsAndUpdatesTheBoundConfigApp() throws Exception {
        // Port 0 lets the server take a free port, which baseUrl then carries.
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            // Any bindService from the application for this action and package is answered with
            // the stub, so the app's config update call reaches updateConfigCache here.
            shadowOf(GameApplication.instance).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.norvatia.game.z_play_3d.config.service.Main_Service").setPackage("com.norvatia.game.z_play_3d.config"),
                    new ComponentName("com.norvatia.game.z_play_3d.config", "Main_Service"),
                    new ConfigAidlInterface.ConfigAidlStub() {
                        @Override
                        public void updateConfigCache(boolean isEncrypt) {
                            cacheUpdate = isEncrypt;
                        }
                    });
            shadowOf(GameApplication.instance).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // This checks that no broadcast has been sent yet, so a broadcast seen later comes
            // from this activity.
            assertFalse(broadcastSent());
            Robolectric.buildActivity(MainActivity.class).setup();
            // Runs up to 250 rounds of 20 ms of looper time plus 20 ms of real sleep, about 5 to
            // 10 seconds. Real time lets the background fetch run, and looper time delivers its
            // posted results. The loop stops as soon as both the callback and the broadcast are
            // seen.
            for (int i = 0; i < 250 && (cacheUpdate == null || !broadcastSent()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(broadcastSent());
            assertEquals(Boolean.TRUE, cacheUpdate);

            // Fetches the served file directly to compare it with what the app stored.
            String served = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.address() + "/third/vendor/model/gles.cfg").build()).execute().body().string();
            List<String> read = GlesConfigLoader.readGlesList();
            // An empty list would pass the loop below vacuously, hence this check first.
            assertFalse(read.isEmpty());
            for (String pkg : read) {
                assertTrue(pkg, served.contains(pkg));
            }
        } finally {
            server.stop();
        }
    }
}
