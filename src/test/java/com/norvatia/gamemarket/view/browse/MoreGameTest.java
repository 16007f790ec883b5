/*
 * Checks the "might like" grid that PageNavigator opens on the secondary page. It holds nine games
 * a page, and a load-more fails while the server is down but succeeds once the server is back. The
 * failed attempt must leave the page number as it was, so the retry brings page two with two more
 * games, eleven in all.
 */
package com.norvatia.gamemarket.view.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameMarketServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class MoreGameTest extends BrowseTestBase {

    @Test
    public void mayLikeGridShowsNineAPageAndLoadsMore() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreGameArgument argument = new MoreGameArgument();
        argument.setMoreGameType(MoreGameArgument.MOREGAMETYPE_MIGHTLIKE);
        argument.setmAppPkg("com.example.game.skyrunner");
        PageNavigator.jumpToMoreGame(host, argument);
        SecondaryPageActivity page = follow(host, SecondaryPageActivity.class);

        final GridView grid = page.findViewById(R.id.similar_game_grid_view);
        waitFor("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(9, grid.getAdapter().getCount());
        GameInfo first = (GameInfo) grid.getAdapter().getItem(0);
        // Measures the whole page at unspecified size before the drags.
        page.getWindow().getDecorView().measure(0, 0);
        // A load-more while the server is down fails; the next one asks for the same page again.
        int port = server.port();
        // The port is kept so that the restarted server listens where the app already sends its
        // requests.
        server.stop();
        drag(page.findViewById(R.id.refresh_view), -600);
        // The error toast marks the failed load-more, and the grid keeps its nine games.
        waitFor("failed load-more", () -> page.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, grid.getAdapter().getCount());
        server = GameMarketServer.start(port);
        drag(page.findViewById(R.id.refresh_view), -600);
        waitFor("second page", () -> grid.getAdapter().getCount() > 9);
        // Nine plus the two games of page two; a count of 11 shows that page two was asked for
        // again after the failure.
        assertEquals(11, grid.getAdapter().getCount());
    }
}
