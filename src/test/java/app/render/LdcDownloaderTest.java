/*
 * Runs LdcDownloader under Robolectric against a local GameMarketServer whose address is passed
 * through a system property. The test expects error 1 for an empty id, and for a valid id success
 * with ldc.bmp saved under K3DX/config and LdcLoader then giving a bitmap 16 pixels wide. With the
 * server stopped it expects error 2. The listener records each outcome as a string, and download
 * polls until one arrives.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.peldavex.sdk.common.callback.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
public class LdcDownloaderTest {
    private final List<String> results = new ArrayList<String>();
    private final DownloadListener listener = new DownloadListener() {
        @Override public void onError(int code) { results.add("error " + code); }
        @Override public void onSuccess() { results.add("success"); }
    };

    private void download(String id) throws InterruptedException {
        new LdcDownloader(RuntimeEnvironment.getApplication()).download(id, listener);
        // Up to 500 tries of 10 ms, about 5 s, idling the main looper so callbacks posted there
        // run; on a timeout results is empty and the next remove throws.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCalibrationBitmapIsFetchedSavedAndLoaded() throws Exception {
        // Mounted storage, so the bitmap can be written to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty("peldavex.server", server.address());
        try {
            download("");
            assertEquals("error 1", results.remove(0));

            download("12-34");
            assertEquals("success", results.remove(0));
            assertTrue(new File(Environment.getExternalStorageDirectory(), "K3DX/config/ldc.bmp").isFile());
            assertEquals(16, LdcLoader.getLdc().getWidth());

            // With no server at the address, each of the three hosts is tried, then error 2.
            server.stop();
            download("12-34");
            assertEquals("error 2", results.remove(0));
        } finally {
            // Cleared so that later tests do not pick up the address of a stopped server.
            System.clearProperty("peldavex.server");
            server.stop();
        }
    }
}
