/*
 * Checks under Robolectric that the created application is reachable as GameApplication.instance,
 * has the image loader initialised and the database open, and that its default uncaught-exception
 * handler appends a report to log/excep.log under the app directory.
 */
package com.norvatia.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvatia.gamemarket.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's Application starts its parts, and a crash is logged to the app directory. */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void startsTheDatabaseImageLoaderAndCrashLog() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.instance);
        assertTrue(ImageLoader.getInstance().isInited());
        // the database is open: nobody is signed in yet
        assertFalse(GameApplication.refreshLoginFlag());

        File log = new File(FileUtils.getAppDir() + "/log/excep.log");
        // The handler is invoked directly instead of by throwing, so the test thread keeps
        // running; the report must already be on disk when readAllBytes runs.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new RuntimeException("cause")));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        String[] lines = text.split("\n");
        // The first report line only has to begin with a digit; the second is the exception's
        // toString, and the cause appears somewhere later in the text.
        assertTrue(lines[0], lines[0].matches("\\d.*"));
        assertEquals("java.lang.IllegalStateException: boom", lines[1]);
        assertTrue(text, text.contains("java.lang.RuntimeException: cause"));
    }
}
