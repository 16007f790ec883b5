/*
 * Checks WeaveConfigFetcher against a local GameMarketServer with the build model set to K3DX7V01.
 * refresh must report image code 102 and video code 202 to its WeaveListener and store them under
 * kdx_img and kdx_video in the com.wz.weave preferences. A second refresh straight after must
 * report nothing, because the codes are kept for an hour.
 */
package com.peldavex.sdk.video.weave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
public class WeaveConfigFetcherTest {

    @Test
    public void refreshFetchesTheModelsWeaveCodesAndKeepsThemForAnHour() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty("peldavex.server", server.address());
        ShadowBuild.setModel("K3DX7V01");
        // Each callback, success or error, goes into a blocking queue that the test waits on with
        // poll. An error arrives as a string that fails the equality check.
        final BlockingQueue<String> results = new ArrayBlockingQueue<String>(4);
        WeaveListener listener = new WeaveListener() {
            @Override public void onError(String msg) { results.add("error " + msg); }
            @Override public void onWeaveCodes(int imageCode, int videoCode) { results.add(imageCode + "/" + videoCode); }
        };
        try {
            WeaveConfigFetcher fetcher = new WeaveConfigFetcher(RuntimeEnvironment.getApplication(), listener);
            fetcher.refresh();
            assertEquals("102/202", results.poll(10, TimeUnit.SECONDS));
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.wz.weave", 0);
            assertEquals(102, prefs.getInt("kdx_img", -1));
            assertEquals(202, prefs.getInt("kdx_video", -1));

            fetcher.refresh();
            assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            System.clearProperty("peldavex.server");
            server.stop();
        }
    }
}
