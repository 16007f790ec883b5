/*
 * Exercises SearchGameAdapter as a ListView would. The adapter starts empty and takes new results
 * through updateData. getView inflates item_search_game rows and rebinds a row passed back as
 * convertView. A click on a row reaches the SearchGameClickListener with the game at that
 * position.
 */
package com.norvatia.gamemarket.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.SearchGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search results list: a row per game with its name, a tap reports that game, new results replace the rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchGameAdapterTest {

    /**
     * Only the name is set; the other fields keep their defaults.
     */
    private static SearchGame game(String name) {
        SearchGame game = new SearchGame();
        game.setAppName(name);
        return game;
    }

    @Test
    public void bindsEachGameToARowAndReportsTheTappedOne() {
        // Rows are inflated under the app theme, as in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ListView parent = new ListView(context);
        SearchGameAdapter adapter = new SearchGameAdapter(context, new ArrayList<SearchGame>(), R.layout.item_search_game);
        final List<SearchGame> tapped = new ArrayList<>();
        adapter.setListener(new SearchGameAdapter.SearchGameClickListener() {
            @Override
            public void onSearchGameItemClicked(SearchGame game) {
                tapped.add(game);
            }
        });
        assertEquals(0, adapter.getCount());

        SearchGame second = game("Sky Racer");
        adapter.updateData(Arrays.asList(game("Cube World"), second));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, parent);
        assertEquals("Sky Racer", ((TextView) row.findViewById(R.id.tv_search_game_name)).getText().toString());

        // a recycled row shows the game it is bound to now
        View recycled = adapter.getView(0, row, parent);
        // The passed row is reused rather than inflated again, and now shows the first game's
        // name.
        assertSame(row, recycled);
        assertEquals("Cube World", ((TextView) row.findViewById(R.id.tv_search_game_name)).getText().toString());

        // The same row is bound back to position 1 and clicked. The list must hold exactly the
        // second game, which proves one call with the game bound last.
        adapter.getView(1, row, parent).performClick();
        assertEquals(Arrays.asList(second), tapped);
    }
}
