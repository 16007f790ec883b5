/*
 * Drives the main screen's category tab against the server held in the inherited server field,
 * then opens a fresh main screen with no network and that server stopped. The first pass checks
 * the list's rows, the games list inside a row and the intent its "more" view starts. The second
 * pass can only get rows from what the first pass left cached, so both halves must run in this
 * order within one test. openCategoryTab switches the pager and finds the tab's list through the
 * fragment manager.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.norvatia.gamemarket.view.fragment.CategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class CategoryTest extends BrowseTestBase {

    @Test
    public void categoryTabListsEveryTypeOpensMoreAndShowsTheCacheOffline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = openCategoryTab(main);
        // The list's adapter is set only once the types arrive, so the wait checks that it exists
        // before counting; four is the number of types the server answers with.
        waitFor("types", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Puzzle", ((TextView) row.findViewById(R.id.tv_category_name)).getText().toString());
        // Index 1 is the second type; its name and the five games of its inner list come from the
        // same answer.
        assertEquals(5, ((RecyclerView) row.findViewById(R.id.category_recycler_view)).getAdapter().getItemCount());

        row.findViewById(R.id.category_more_view).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondaryPageActivity.class.getName(), more.getComponent().getClassName());
        // The argument travels as a Serializable extra under this key; a type-based "more" carries
        // the row's type id, 2 here.
        MoreGameArgument argument = (MoreGameArgument) more.getSerializableExtra("fragment_params_3");
        assertEquals(MoreGameArgument.MOREGAMETYPE_GAMETYPE, argument.getMoreGameType());
        assertEquals(2, argument.getGameType());

        // Offline, a new main screen shows the list kept from the last answer.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the platform's active network and the server go away, so a count of four can only
        // come from the cache.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView cached = openCategoryTab(offline);
        waitFor("cached types", () -> cached.getAdapter() != null && cached.getAdapter().getCount() == 4);
        // Reads items rather than views, since the cached GameSimple keeps both the type's name
        // and its game list.
        assertEquals("Puzzle", ((GameSimple) cached.getAdapter().getItem(1)).getTypeName());
        assertEquals(5, ((GameSimple) cached.getAdapter().getItem(1)).getList().size());
    }

    /** Shows the category tab (its first show loads it) and returns its list. */
    private static ListView openCategoryTab(MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The condition holds at once; the call is there only for the pause it gives the page
        // switch before the fragments are searched.
        waitFor("tab", () -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.category_list);
            }
        }
        // Reached when no category fragment has a view yet.
        throw new AssertionError("no category tab");
    }
}
