/*
 * Checks the comments tab of a game's detail page: the score header, the five-bar star histogram
 * and the paging of the comment list. Twelve comments are posted through the base class first. The
 * first page shows ten, and a pull-up at the bottom of the scroll view loads the other two.
 * commentFragment finds the tab's fragment once the tab is selected, and pullUp fakes the upward
 * drag with raw touch events.
 */
package com.norvatia.gamemarket.view.comments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.fragment.NewGameCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class CommentsTabTest extends CommentsTestBase {

    @Test
    public void commentsTabShowsTheHeaderAndLoadsCommentsPageByPage() throws Exception {
        // 12 comments: eight of 5 stars, four of 2 stars (mean 4.0)
        for (int i = 0; i < 12; i++) {
            // The mean is (8×5 + 4×2) / 12 = 48 / 12 = 4.0, the score the header must show.
            comment(i, i < 8 ? 5 : 2);
        }
        Intent intent = new Intent().putExtra("fragment_params_pkg", PKG);
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        waitFor("detail", () -> "Sky Runner".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        TabLayout tabs = detail.findViewById(R.id.game_tab_layout);
        // The last tab is the comments tab.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        final NewGameCommentFragment fragment = commentFragment(detail);
        final View page = fragment.getView();
        final RecyclerView list = page.findViewById(R.id.game_comment_list);
        final ViewGroup bars = page.findViewById(R.id.game_detail_comment_star_view);
        // A page holds ten comments, and the histogram has one bar per star count, five in all.
        waitFor("first page and histogram", () -> list.getAdapter().getItemCount() == 10 && bars.getChildCount() == 5);

        assertEquals("4.0", ((TextView) page.findViewById(R.id.game_detail_comment_score)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.tv_game_detail_comment_user_count)).getText().toString());
        // Bars are sized as shares of this measured width.
        int row = bars.getMeasuredWidth();
        // five stars down to one: 8/12, 0, 0, 4/12, 0 of the row
        int[] expected = {(int) (8f / 12 * row), 0, 0, (int) (4f / 12 * row), 0};
        for (int i = 0; i < 5; i++) {
            // Child 0 is the five-star bar, so child i stands for 5 - i stars.
            assertEquals("bar " + (5 - i), expected[i], bars.getChildAt(i).getLayoutParams().width);
        }
        // newest first
        assertEquals("comment 11", ((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tv_game_evaluate_content).findViewById(R.id.tv_content)).getText().toString());

        // pulling up at the bottom of the page loads the second page
        ScrollView scroll = detail.findViewById(R.id.game_scrollview);
        // Scrolling far past the end leaves the scroll view at its bottom, where a pull-up counts
        // as load-more.
        scroll.scrollTo(0, 100000);
        pullUp(detail.findViewById(R.id.refresh_view));
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * Fails the test rather than returning null when the detail holds no comments fragment.
     */
    private static NewGameCommentFragment commentFragment(GameDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewGameCommentFragment) {
                return (NewGameCommentFragment) f;
            }
        }
        throw new AssertionError("no comment page");
    }

    private static void pullUp(View view) {
        // Every event time counts from one start time, so the events form one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starting 10 pixels above the bottom and moving up by half the height keeps every point
        // inside the view; with a height of 1000, the finger goes from 990 to 490.
        float y = view.getHeight() - 10;
        float dy = -view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the distance each, 10 ms apart, then the release at 120 ms on
        // the end point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
