/*
 * Starts SdkManager against a local GameMarketServer that refuses the licence check. The test
 * expects one onError with 403 for each of two starts, no onStatus, and loading left false at the
 * end.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void theLicenceServersRefusalReachesTheCallerAndNothingLoads() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty("peldavex.server", server.address());
        // Capacity 4: add throws if more results arrive than that.
        final BlockingQueue<String> results = new ArrayBlockingQueue<String>(4);
        ResultListener caller = new ResultListener() {
            @Override public void onStatus(int status) { results.add("passed " + status); }
            @Override public void onError(int code, String message) { results.add("refused " + code); }
        };
        try {
            SdkManager.getInstance().start(caller, RuntimeEnvironment.getApplication());
            // Waits up to 10 s; on a timeout poll returns null and the comparison fails.
            assertEquals("refused 403", results.poll(10, TimeUnit.SECONDS));
            // The refusal ends the run, so a second start checks again and is refused again.
            SdkManager.getInstance().start(caller, RuntimeEnvironment.getApplication());
            assertEquals("refused 403", results.poll(10, TimeUnit.SECONDS));
            // Nothing else arrived along with the two refusals.
            assertTrue(results.isEmpty());
            assertEquals(false, SdkManager.getInstance().loading);
        } finally {
            System.clearProperty("peldavex.server");
            server.stop();
        }
    }
}
