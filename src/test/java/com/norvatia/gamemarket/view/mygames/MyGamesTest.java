/*
 * Robolectric tests that drive the main activity's "My games" tab against a stub server started
 * fresh for each test. Before each test the server's base URL is published through a system
 * property and DownloadService is created. Each test then opens the tab through the third footer
 * button and polls the main looper until the lists show the expected state. One test simulates
 * installs with the shadow package manager and a direct AppReceiver call, and checks the footer
 * badge. The other seeds download history through the presenter, pages through it and deletes an
 * entry from a popup menu, checking both the list and the server.
 */
package com.norvatia.gamemarket.view.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.receiver.AppReceiver;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.view.BottomButtonBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.GameMarketServer;

/** The "My games" tab: the installed 3D games with their update badge, and the download history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class MyGamesTest {
    /**
     * Started in startServer and stopped in stopServer for every test; its baseUrl is used both by
     * the app, through the property, and by serverHistory's direct requests.
     */
    private GameMarketServer server;
    /**
     * Null until openMyGames runs, so badge and the list lookups need that call first.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = GameMarketServer.start(0);
        // Set before DownloadService and MainActivity are built in this test, so code that reads
        // JNIUtils.SERVER_PROPERTY when it is created sees this test's server.
        System.setProperty(JNIUtils.SERVER_PROPERTY, server.baseUrl());
        Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void stopServer() {
        // Runs after every test, including a failed one, so no server is left behind.
        server.stop();
    }

    /**
     * Each round advances the main looper by 20 ms of fake time and sleeps 10 ms of real time, so
     * work on other threads can finish; 300 rounds give about 3 s of real time at most. The
     * closing assert checks the condition once more, so a timeout fails the test; done may run up
     * to 301 times and must have no side effects.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The system installing a package: the package manager knows it, then AppReceiver hears of it. */
    private static void install(String pkg, int versionCode) {
        // The package is registered before the intent is delivered, so when the receiver runs the
        // package manager already lists it with its versionCode.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(GameApplication.instance.getPackageManager()).installPackage(info);
        // The receiver is called directly with a "package:" URI rather than through a broadcast.
        new AppReceiver().onReceive(GameApplication.instance, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private void openMyGames() throws Exception {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((BottomButtonBar) main.findViewById(R.id.bottom_footer)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The games a list shows (the recommendations mixed in have no game). */
    private static List<String> games(ListView list) {
        List<String> pkgs = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast assumes every adapter item is a GetMyFavGames; any other item throws
            // ClassCastException.
            GetMyFavGames item = (GetMyFavGames) adapter.getItem(i);
            if (item.getGame3D() != null) {
                pkgs.add(item.getGame3D().getAppPkg());
            }
        }
        return pkgs;
    }

    private String badge() {
        TextView text = findNumber((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_footer)).getChildAt(2));
        // Returns "" when there is no digit label or when it is not VISIBLE, so a hidden badge and
        // a missing badge compare alike; one pending update reads as "1".
        return text == null || text.getVisibility() != View.VISIBLE ? "" : text.getText().toString();
    }

    private static TextView findNumber(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only text made wholly of digits matches, so a label such as the button's title is
            // skipped; the first match in depth-first order wins.
            if (child instanceof TextView && ((TextView) child).getText().toString().matches("\\d+")) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findNumber((ViewGroup) child) != null) {
                return findNumber((ViewGroup) child);
            }
        }
        return null;
    }

    private List<String> catalogue() throws Exception {
        List<String> pkgs = new ArrayList<>();
        // The gm.server.catalogue property can override the default path, which is relative to the
        // working directory; package names come back in file order.
        for (JsonElement game : JsonParser.parseReader(new FileReader(System.getProperty("gm.server.catalogue", "stubs/server/catalogue.json")))
                .getAsJsonObject().getAsJsonArray("games")) {
            pkgs.add(game.getAsJsonObject().get("appPkg").getAsString());
        }
        return pkgs;
    }

    private String serverHistory() throws Exception {
        // Asks the stub for history directly, bypassing the app; a pageSize of 50 is more than the
        // 12 seeded entries, and callers only check the raw body for a package name.
        Request request = new Request.Builder().url(server.baseUrl() + "game3D/getMyDownloadHis")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"pageSize\":50}")).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void installedTabListsTheInstalledGamesWithTheUpdateBadgeAndFollowsInstalls() throws Exception {
        install("com.example.game.skyrunner", 1);
        openMyGames();
        final ListView installed = main.findViewById(R.id.install_game_list);
        waitFor(() -> games(installed).contains("com.example.game.skyrunner"));
        assertEquals("1", badge());

        // This install happens while the tab is showing, so the list must update to follow it.
        install("com.example.game.blockstack", 5);
        waitFor(() -> games(installed).contains("com.example.game.blockstack"));
        assertEquals(2, games(installed).size());
        // The badge stays "1", so the test expects the game installed at version 5 not to add to
        // the count.
        assertEquals("1", badge());

        // a row reused for a game without types shows none of the last game's tags
        List<Integer> rows = new ArrayList<>();
        // Collects the positions of rows that have a game; at least two are needed below.
        for (int i = 0; i < installed.getAdapter().getCount(); i++) {
            if (((GetMyFavGames) installed.getAdapter().getItem(i)).getGame3D() != null) {
                rows.add(i);
            }
        }
        View reused = installed.getAdapter().getView(rows.get(0), null, installed);
        assertTrue(((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount() > 0);
        ((GetMyFavGames) installed.getAdapter().getItem(rows.get(1))).getGame3D().setGameType(null);
        // The first row's view, which has type tags, is passed back as convertView for a game
        // whose type is null; zero children shows the adapter clears the earlier tags.
        reused = installed.getAdapter().getView(rows.get(1), reused, installed);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.ll_game_type)).getChildCount());

        // a list answered after the screen is gone is dropped, with no error shown
        ShadowToast.reset();
        install("com.example.game.turbokart", 3);
        // The install triggers a list request, and the activity is destroyed before its answer can
        // arrive.
        controller.pause().stop().destroy();
        // About 1 s of looper and real time lets the late answer be delivered.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyTabLoadsPageByPageAndDeletesOnTheServer() throws Exception {
        // Needs at least 12 catalogue entries, or subList throws.
        final List<String> played = catalogue().subList(0, 12);
        MyGamesPresenter presenter = new MyGamesPresenter();
        for (String pkg : played) {
            presenter.addDownloadHistory(RequestLogic.getAddDownloadHistoryRequest(pkg, "2026-12-01 10:00:00", "2026-12-01 10:01:00"));
        }
        // The tab is opened only once the twelfth entry shows up in the server's history.
        waitFor(() -> serverHistory().contains(played.get(11)));
        openMyGames();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final ListView history = main.findViewById(R.id.history_game_list);
        // A first page of 10 games out of 12 is expected.
        waitFor(() -> games(history).size() == 10);

        // at the list's end, pulling up loads the next page
        history.setSelection(history.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // The list's parent is the pull container that takes the gesture.
        View refresh = (View) history.getParent();
        long t = SystemClock.uptimeMillis();
        // Each step is {action, y} at x=100: a press at y=300, then moves to 250 and 0, then a
        // release, which is an upward drag of 300 px.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        // The second page brings the remaining 2 games.
        waitFor(() -> games(history).size() == 12);

        final String gone = games(history).get(0);
        int row = 0;
        // The first game row holds the same game as games(history).get(0), since both skip rows
        // without a game in the same order.
        while (((GetMyFavGames) history.getAdapter().getItem(row)).getGame3D() == null) {
            row++;
        }
        history.getAdapter().getView(row, null, history).findViewById(R.id.my_game_item_more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(GameApplication.instance).getLatestPopupWindow().getContentView();
        // Position 0 of the popup's list is clicked as the delete action.
        findList(menu).performItemClick(null, 0, 0);
        waitFor(() -> !serverHistory().contains(gone) && !games(history).contains(gone));
        // At least one game must remain listed after the deletion.
        assertFalse(games(history).isEmpty());
    }

    /**
     * Returns the first ListView found depth-first, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
