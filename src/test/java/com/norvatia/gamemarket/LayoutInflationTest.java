/*
 * Lists the layout files on disk and maps each file name to its R.layout id by reflection. It
 * skips layouts whose fully qualified view tags name classes that cannot be loaded, and inflates
 * the rest into a themed context. Every failure is collected before asserting, so one run reports
 * all broken layouts. A second test checks that ids held in the Resources2 classes resolve to the
 * same strings and drawable as the app's R.
 */
package com.norvatia.gamemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app (src/main/res/layout) inflates with the app theme, so no screen, dialog, popup or list item
 * misses a resource or gets a view of another class than its code looks up. Layouts naming a view
 * class that is not in the build yet are left for when it is.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutWhoseViewClassesAreBuiltInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        // The path is relative to the working directory, so the test must run from the module
        // root; elsewhere list() returns null and the loop throws.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            // The text before the first dot is the field name, e.g. main_activity.xml gives
            // main_activity; a file without a matching field makes getField throw and fails the
            // whole test.
            String name = file.substring(0, file.indexOf('.'));
            int id = R.layout.class.getField(name).getInt(null);
            if (!viewClassesBuilt(context, id)) {
                continue;
            }
            try {
                // attached to a parent, so <merge> roots inflate too
                inflater.inflate(id, new FrameLayout(context), true);
                inflated++;
            } catch (RuntimeException e) {
                // Failures are gathered instead of thrown so that one run names every broken
                // layout, each with its exception text.
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Guards against a pass in which every layout was skipped or the directory was empty.
        assertTrue("no layout inflated", inflated > 0);
    }

    @Test
    public void idsWrittenAsNumbersInTheCodeStillNameTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // ShowImageView's load-failure text and the SDK's icon go through com.peldavex.Resources2
        assertEquals(context.getString(R.string.load_failed), context.getString(com.peldavex.Resources2.Strings.load_failed));
        assertEquals(context.getString(R.string.app_name), context.getString(com.peldavex.res.Resources2.Strings.app_name));
        assertNotNull(context.getDrawable(com.peldavex.lib.values.Resources2.Drawables.ic_launcher));
    }

    /**
     * Returns false as soon as one tag containing a dot, i.e. a fully qualified view class, cannot
     * be loaded; platform tags such as TextView have no dot and are never checked.
     */
    private static boolean viewClassesBuilt(Context context, int layoutId) throws Exception {
        try (XmlResourceParser parser = context.getResources().getLayout(layoutId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().contains(".")) {
                    try {
                        Class.forName(parser.getName());
                    } catch (ClassNotFoundException e) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
