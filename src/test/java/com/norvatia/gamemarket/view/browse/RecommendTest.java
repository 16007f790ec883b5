/*
 * Drives the recommend list that the main screen shows first. It checks the article rows and their
 * text, loading more at the end, refreshing at the top, and where taps on a row's head and image
 * lead. Load-more finds nothing because all four articles fit the first page. The refresh then
 * shows a comment posted in between, so page one must be fetched again rather than kept. The row
 * view built at the start is tapped only after these checks.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class RecommendTest extends BrowseTestBase {

    @Test
    public void recommendTabListsArticlesPagesAndOpensDetailOrImages() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.recommend_list);
        // The adapter appears once the first page arrives, so the wait checks for it before
        // counting.
        waitFor("articles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        RecommendArticles first = (RecommendArticles) list.getAdapter().getItem(0);
        assertEquals("Rally X", first.getAppName());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rally X", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
        assertEquals("The best rally game of the year.",
                ((TextView) row.findViewById(R.id.recommend_recommend)).getText().toString());

        // All four fit the first page: loading more finds nothing and keeps them.
        View refresh = main.findViewById(R.id.refresh_view);
        // At the end of the list, pulling up loads the next page.
        scrollToEnd(list);
        // A negative distance drags upward, which at the list's end asks for the next page.
        drag(refresh, -600);
        waitFor("no more", () -> ShadowToast.getTextOfLatestToast() != null);
        // The no-data toast tells that the page after the first is empty, and the four rows stay.
        assertEquals(main.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        // Pulling down at the top loads page one again, with what changed on the server meanwhile.
        JsonObject user = register("13800000002");
        // A comment on Rally X raises its comment count on the server, which only a fresh page one
        // can show.
        post("newGame/comment", "{\"userId\":" + user.get("id")
                + ",\"appPkg\":\"com.example.game.rallyx\",\"score\":4,\"content\":\"Fun\"}");
        list.setSelection(0);
        // Pull-down refresh starts only from the top, so the test waits until the list can no
        // longer scroll up.
        waitFor("top", () -> !list.canScrollVertically(-1));
        drag(refresh, 600);
        // Row 0 is still Rally X, and its comment count going from none to one marks the refresh.
        waitFor("refreshed", () -> ((RecommendArticles) list.getAdapter().getItem(0)).getCommentCount() == 1);
        assertEquals(4, list.getAdapter().getCount());

        // The head opens the game's detail with the package as its extra.
        row.findViewById(R.id.item_recommend_head).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.game.rallyx", detail.getStringExtra("fragment_params_pkg"));
        // The images of rows 0 and 1 open different viewers: landscape for the first, portrait for
        // the second.
        row.findViewById(R.id.recommend_image).performClick();
        assertEquals(ShowImagesLandscapeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        View portrait = list.getAdapter().getView(1, null, list);
        portrait.findViewById(R.id.recommend_image).performClick();
        assertEquals(ShowImagesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
