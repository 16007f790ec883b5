/*
 * Builds MainActivity against a local GameMarketServer and checks that BottomButtonBar and the
 * ViewPager stay in step both ways. It also checks that the update count appears as a badge on the
 * third tab, and measures label and badge positions in pixels. idle advances the main looper 100
 * ms so click and page-change callbacks run before the assertions. snap renders a view to a PNG
 * and is shared with GameDownloadButtonTest. findText searches a tab depth-first for a TextView
 * showing a given text.
 */
package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.view.view.BottomButtonBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/**
 * The main screen's bottom bar and its pages follow each other: a tapped tab shows its page, a swiped page checks its tab.
 * Each label sits centred under its icon, and the update badge shows whole on its tab (picture in target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MainTabsTest {

    @Test
    public void bottomBarAndPagesFollowEachOther() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            BottomButtonBar bar = main.findViewById(R.id.bottom_footer);
            ViewPager pages = main.findViewById(R.id.view_pager);
            // There are three tabs, and the first is checked at start.
            assertEquals(3, bar.getChildCount());
            assertEquals(0, bar.getCheckedIndex());

            // Tapping the third tab must move the pager to page 2 and check that tab.
            bar.getChildAt(2).performClick();
            idle();
            assertEquals(2, pages.getCurrentItem());
            assertEquals(2, bar.getCheckedIndex());

            // A page change without smooth scrolling stands in for a swipe, and the bar must
            // follow to index 1.
            pages.setCurrentItem(1, false);
            idle();
            assertEquals(1, bar.getCheckedIndex());

            // the "my games" tab carries the number of games to update
            main.setNeedUpdateNum(3);
            // The badge is found by its text inside the third tab; a null result would make the
            // next line throw.
            TextView badge = findText((ViewGroup) bar.getChildAt(2), "3");
            assertEquals(View.VISIBLE, badge.getVisibility());
            idle();
            snap(main.getWindow().getDecorView(), "main-bottom-bar.png");
            // each label centred under its icon, the badge whole on its tab
            for (int i = 0; i < 3; i++) {
                ViewGroup tab = (ViewGroup) bar.getChildAt(i);
                TextView title = (TextView) tab.getChildAt(1);
                // Takes the x of the text's centre relative to the title view: total left padding
                // plus the first line's left plus half its width. For example, padding 0, line
                // left 20 and width 40 give 40 px from the title's left edge.
                float text = title.getTotalPaddingLeft() + title.getLayout().getLineLeft(0) + title.getLayout().getLineWidth(0) / 2;
                // Child 0 of a tab is taken as the icon and child 1 as the label, and the two
                // centres must agree on screen within 1 px.
                assertEquals(left(tab.getChildAt(0)) + tab.getChildAt(0).getWidth() / 2f, left(title) + text, 1);
            }
            Rect myGames = new Rect();
            Rect shown = new Rect();
            bar.getChildAt(2).getGlobalVisibleRect(myGames);
            badge.getGlobalVisibleRect(shown);
            // The badge's visible rect must lie inside the tab, end before the tab's right edge,
            // and be as wide as the badge itself, so no part of it is clipped.
            assertTrue(myGames.contains(shown) && shown.right < myGames.right && shown.width() == badge.getWidth());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the x of the view's left edge in screen coordinates.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** Draws the view into target/screens/NAME. */
    static void snap(View view, String name) throws IOException {
        // The bitmap takes the view's size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an existing file of the same name is
        // overwritten.
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream(new File("target/screens", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given one, or null if none does.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findText((ViewGroup) group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
