package com.norvatia.gamemarket.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.view.view.BottomButtonBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubserver.GameMarketServer;

/** The main screen's bottom bar and its pages follow each other: a tapped tab shows its page, a swiped page checks its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void bottomBarAndPagesFollowEachOther() throws Exception {
        GameMarketServer server = GameMarketServer.start(0);
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            BottomButtonBar bar = main.findViewById(R.id.bottom_footer);
            ViewPager pages = main.findViewById(R.id.view_pager);
            assertEquals(3, bar.getChildCount());
            assertEquals(0, bar.getCheckedIndex());

            bar.getChildAt(2).performClick();
            idle();
            assertEquals(2, pages.getCurrentItem());
            assertEquals(2, bar.getCheckedIndex());

            pages.setCurrentItem(1, false);
            idle();
            assertEquals(1, bar.getCheckedIndex());

            // the "my games" tab carries the number of games to update
            main.setNeedUpdateNum(3);
            TextView badge = findText((ViewGroup) bar.getChildAt(2), "3");
            assertEquals(android.view.View.VISIBLE, badge.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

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
