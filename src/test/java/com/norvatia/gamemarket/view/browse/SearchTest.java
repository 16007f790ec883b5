/*
 * Drives the search header end to end: a click on its search button opens a popup, whose input and
 * search button query the server and fill a ListView. Clicking a result starts GameDetailActivity
 * for that game's package and closes the popup. The searched term then comes back as history in
 * the header's own list. The second test checks two things: a query with no hits hides the list
 * and shows the empty view instead of keeping the old hits, and quick typing ends in a search for
 * the last text. handleEveryAnswer runs between searches, so every answer to one term is handled
 * before the next term is typed.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.SearchGame;
import com.norvatia.gamemarket.network.RetrofitClient;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.view.CustomSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class SearchTest extends BrowseTestBase {

    @Test
    public void headerPopupFindsGamesByNameKeepsTheHistoryAndOpensTheDetail() throws Exception {
        // A bare Activity hosts the header, so the behaviour checked here comes from
        // CustomSearchView alone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CustomSearchView header = new CustomSearchView(activity);
        activity.setContentView(header);
        // The popup exists only after this click, so getLatestPopupWindow must be read after it.
        header.findViewById(R.id.normal_search_search_btn_view).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        final ListView list = content.findViewById(R.id.search_item_list_view);
        ((EditText) content.findViewById(R.id.search_input_search_view)).setText("ra");
        content.findViewById(R.id.search_search_btn_view).performClick();
        // The answer arrives over HTTP, off the main thread, so the row count is polled rather
        // than read at once.
        waitFor("results", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rally X", ((SearchGame) list.getAdapter().getItem(0)).getAppName());

        // getView builds a fresh row for position 0. Clicking it starts the detail page with the
        // package under fragment_params_pkg and dismisses the popup.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.game.rallyx", detail.getStringExtra("fragment_params_pkg"));
        assertTrue(!popup.isShowing());

        // The header's own search list gets its answers too: the history first, then results.
        final ListView headerList = header.findViewById(R.id.search_item_list_view);
        // loadSearchHistory lists the terms searched so far. The first row is "ra", from the popup
        // search above, held as a SearchGame whose package is empty.
        header.loadSearchHistory();
        waitFor("history", () -> headerList.getAdapter().getCount() > 0);
        SearchGame term = (SearchGame) headerList.getAdapter().getItem(0);
        assertEquals("ra", term.getAppName());
        assertEquals("", term.getAppPkg());
        ((EditText) header.findViewById(R.id.search_input_search_view)).setText("star");
        header.findViewById(R.id.search_search_btn_view).performClick();
        // Once the "star" results arrive they replace the history rows, so the first row becomes a
        // game name instead of a term.
        waitFor("header results", () -> "Star Fighter".equals(
                ((SearchGame) headerList.getAdapter().getItem(0)).getAppName()));
    }

    /**
     * Typing and the search button each send a search, and their answers may come in any order:
     * lets the app's HTTP client finish every call, then runs the main looper for their answers,
     * so a late answer to one term cannot land on the next.
     */
    private static void handleEveryAnswer() throws Exception {
        // The field is static, so get(null) reads it without an instance. setAccessible is needed
        // because it is not public.
        Field client = RetrofitClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        // A dispatcher count of zero means no HTTP call of this client is still in flight.
        waitFor("every answer", () -> dispatcher.runningCallsCount() == 0);
        // Ten rounds of a 20 ms sleep and a looper idle, about 200 ms in all, let callbacks posted
        // from finished calls reach the main thread and run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyViewNotThePreviousHits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSearchView header = new CustomSearchView(activity);
        activity.setContentView(header);
        header.findViewById(R.id.normal_search_search_btn_view).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final ListView list = content.findViewById(R.id.search_item_list_view);
        final View empty = content.findViewById(R.id.search_content_empty_view);
        EditText input = content.findViewById(R.id.search_input_search_view);

        input.setText("wo");
        content.findViewById(R.id.search_search_btn_view).performClick();
        // "wo" matches two games, and the list must be visible before the no-hit search starts.
        waitFor("two hits", () -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
        handleEveryAnswer();
        input.setText("zzz");
        content.findViewById(R.id.search_search_btn_view).performClick();
        // "zzz" has no hits. Only the empty view turning visible shows that this answer was
        // handled.
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        // The adapter is emptied and the list hidden, so the two "wo" rows cannot linger behind
        // the empty view.
        assertEquals(View.GONE, list.getVisibility());
        handleEveryAnswer();
        input.setText("ra");
        content.findViewById(R.id.search_search_btn_view).performClick();
        // A new hit brings the list back and hides the empty view again.
        waitFor("the new hit", () -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());

        // Typed quickly, then left alone: the last text is searched once the typing pauses.
        handleEveryAnswer();
        // Three quick edits: a search is expected only for the final "woz".
        input.setText("w");
        input.setText("wo");
        input.setText("woz");
        // Only the "woz" answer is expected, and it has no hits. Had the "wo" answer landed last,
        // the count would be 2 and this assertion would fail.
        waitFor("the last text's answer", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
