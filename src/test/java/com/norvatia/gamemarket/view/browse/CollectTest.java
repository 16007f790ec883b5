/*
 * Checks collecting a game from its detail page and uncollecting it from the favourites list, in
 * Robolectric against the backend. A logged-out tap must open the secondary page; once a
 * registered user is cached, the tap collects. Ten more games are collected by direct posts, then
 * the main screen is paged to the favourites tab, where paging, row reuse and button text are
 * checked. Last, the first game is uncollected from its row and the backend is asked again. The
 * helpers find the favourites list and count its game rows.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.norvatia.gamemarket.view.fragment.CollectGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A screen tall enough for the whole first page, so that pulling up at its end loads the next.
@Config(application = GameApplication.class, qualifiers = "w360dp-h4000dp-port-mdpi")
public class CollectTest extends BrowseTestBase {

    /**
     * The game collected through the detail page; every later post is newer, so it ends up last in
     * the list.
     */
    private static final String PKG = "com.example.game.skyrunner";

    @Test
    public void collectFromTheDetailListsInFavouritesPageByPageAndUncollectsFromTheRow() throws Exception {
        // A bare host activity, used only to launch the detail page so that follow can pick up
        // what it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.jumpToGameDetail(host, PKG);
        final GameDetailActivity detail = follow(host, GameDetailActivity.class);
        // Waiting for the title makes sure the detail data has loaded before the icon is tapped.
        waitFor("detail", () -> "Sky Runner".contentEquals(((TextView) detail.findViewById(R.id.game_title)).getText()));
        final View collect = detail.findViewById(R.id.game_collect_icon);

        // Logged out, the login page opens and nothing is collected.
        collect.performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(SecondaryPageActivity.class.getName(), login.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(1, login.getIntExtra("fragment_index", 0));

        JsonObject user = register("13800000003");
        // Caching the user is what makes the next tap count as logged in.
        UserInfo.saveCache(new Gson().fromJson(user, UserInfo.class));
        waitFor("a later tap", () -> true);
        collect.performClick();
        // An alpha of 1 is how the icon shows the collected state.
        waitFor("collected", () -> collect.getAlpha() == 1f);

        // Ten more, newest first: the favourites' first page holds those ten, the second this one.
        String[] others = {"blockstack", "turbokart", "castleguard", "gemswap", "rallyx", "mazeworld",
                "starfighter", "kingdoms", "wordhunt", "speedboat"};
        for (String other : others) {
            post("newGame/collectGame", "{\"userId\":" + user.get("id") + ",\"appPkg\":\"com.example.game." + other + "\"}");
        }
        // Each pager step is followed by a wait, because the inner pager and then the favourites
        // fragment exist only after their page is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor("my games", () -> main.findViewById(R.id.id_viewPager) != null);
        ((ViewPager) main.findViewById(R.id.id_viewPager)).setCurrentItem(2);
        waitFor("favourites tab", () -> favourites(main) != null);
        final ListView list = favourites(main);
        // Only game rows are counted because articles sit between them, so 10 means the first page
        // is complete.
        waitFor("first page", () -> games(list.getAdapter()) == 10);
        // The list's parent is dragged up by 600 pixels; the tall screen keeps the list's end
        // visible so the pull loads page two.
        drag((View) list.getParent(), -600);
        waitFor("second page", () -> games(list.getAdapter()) == 11);
        // a row reused for a game without types shows none of the last game's tags
        View reused = list.getAdapter().getView(0, null, list);
        // Row 0 must show tags, or the reuse check below would pass without proving anything.
        assertTrue(((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount() > 0);
        ((GetMyFavGames) list.getAdapter().getItem(1)).getGame3D().setGameType(null);
        // Passing the old row as convertView makes the adapter rebind it, so any tags it keeps
        // come from the previous game.
        reused = list.getAdapter().getView(1, reused, list);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount());
        // Finds the first collect button in the list and checks that its text layout fits inside
        // the button's padded height.
        TextView button = list.findViewById(R.id.btn_collect);
        assertTrue(button.getText() + " fits its button", button.getLayout().getHeight()
                <= button.getHeight() - button.getCompoundPaddingTop() - button.getCompoundPaddingBottom());

        final int last = list.getAdapter().getCount() - 1;
        GetMyFavGames row = (GetMyFavGames) list.getAdapter().getItem(last);
        assertEquals(PKG, row.getGame3D().getAppPkg());
        // A fresh row is built for the last item so its own button is the one tapped.
        list.getAdapter().getView(last, null, list).findViewById(R.id.btn_collect).performClick();
        waitFor("uncollected", () -> !((GetMyFavGames) list.getAdapter().getItem(last)).getGame3D().isCollect());
        // A page size of 20 covers all eleven favourites, so the package is absent only if the
        // server really dropped it.
        assertFalse(post("game3D/getMyFavGames", "{\"userId\":" + user.get("id") + ",\"pageNo\":1,\"pageSize\":20}")
                .toString().contains(PKG));
    }

    /**
     * Returns null until the favourites fragment has a view, which lets waitFor keep polling.
     */
    private static ListView favourites(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectGameFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.my_collect_game_refresh_view);
            }
        }
        return null;
    }

    /** The games in the list (articles are mixed in between them). */
    private static int games(ListAdapter adapter) {
        int n = 0;
        // A null adapter counts as zero games.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Article items carry no game, so a null getGame3D is skipped.
            n += ((GetMyFavGames) adapter.getItem(i)).getGame3D() != null ? 1 : 0;
        }
        return n;
    }
}
