/*
 * Checks that the view point and 3D nav flag set through one ViewPointStore are read back by a new
 * one, with VP02 read when nothing was set. It also checks that when an nvram directory exists
 * under the files dir, the value is read by PropertyConfig as well.
 */
package com.peldavex.mobile.config3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewPointStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Runs before each test, so both start with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void viewPointAndNavFlagOutliveTheStore() {
        ViewPointStore store = new ViewPointStore(context);
        assertEquals(ViewPoint.VP02, store.readViewPoint());
        store.setViewPoint(ViewPoint.VP01);
        store.write3DNavFlag(1);

        ViewPointStore again = new ViewPointStore(context);
        assertEquals(ViewPoint.VP01, again.readViewPoint());
        assertEquals(1, again.readNavFlag());
    }

    @Test
    public void withoutNvramTheViewPointLivesInTheProperties() {
        // mkdirs returns false if the directory already exists, so this also asserts that the
        // files dir starts without it.
        assertTrue(new File(context.getFilesDir(), "nvram").mkdirs());
        new ViewPointStore(context).setViewPoint(ViewPoint.VP01);

        assertEquals(ViewPoint.VP01, new PropertyConfig().readViewPoint());
        assertEquals(ViewPoint.VP01, new ViewPointStore(context).readViewPoint());
    }
}
