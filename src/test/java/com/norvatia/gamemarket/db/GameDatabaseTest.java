/*
 * Exercises the app's DBFlow tables through the entities' own static cache helpers. Each test
 * first initialises FlowManager with EncryptedDbHelper as the open helper for the GameDbCleaner
 * database. The tests cover how the game, user and category caches replace rows, download records
 * and their per-thread byte ranges, and the asynchronous clearing of all tables. The last test
 * upgrades a version-5 file that lacks the later columns.
 */
package com.norvatia.gamemarket.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.ThreadInfo;
import com.norvatia.gamemarket.model.entity.GameDetail;
import com.norvatia.gamemarket.model.entity.GameDetail_Table;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.UserInfo_Table;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {

    /** Sets DBFlow up as GameApplication.onCreate does. */
    private static void initDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(app)
                .addDatabaseConfig(new DatabaseConfig.Builder(GameDbCleaner.class)
                        .openHelper(new DatabaseConfig.OpenHelperCreator() {
                            @Override
                            public OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener) {
                                return new EncryptedDbHelper(databaseDefinition, helperListener);
                            }
                        })
                        .build())
                .build());
    }

    /**
     * Builds a GameInfo with only the two fields the cache tests compare.
     */
    private static GameInfo game(String pkg, String name) {
        GameInfo game = new GameInfo();
        game.setAppPkg(pkg);
        game.setAppName(name);
        return game;
    }

    @Test
    public void gameCacheUpdatesARowSavedAgainAndClearsOneBucket() {
        initDatabase();
        GameInfo game = game("a.b", "One");
        GameInfo.saveCache(game, GameInfo.FROM_TYPE_LIKE_GAMES);
        game.setAppName("Two");
        // Saving the same package into one bucket a second time updates its row, which is why
        // liked later holds one entry with the name Two.
        GameInfo.saveCache(game, GameInfo.FROM_TYPE_LIKE_GAMES);
        GameInfo.saveCache(game("c.d", "Other"), GameInfo.FROM_TYPE_TA_GAMES);

        List<GameInfo> liked = GameInfo.loadCache(GameInfo.FROM_TYPE_LIKE_GAMES);
        assertEquals(1, liked.size());
        assertEquals("Two", liked.get(0).getAppName());
        // isMarketApp is true for a package cached only under FROM_TYPE_TA_GAMES.
        assertTrue(GameInfo.isMarketApp("c.d"));

        // Removal is per bucket: the TA_GAMES row survives it.
        GameInfo.removeGameInfo(GameInfo.FROM_TYPE_LIKE_GAMES);
        assertTrue(GameInfo.loadCache(GameInfo.FROM_TYPE_LIKE_GAMES).isEmpty());
        assertEquals(1, GameInfo.loadCache(GameInfo.FROM_TYPE_TA_GAMES).size());
    }

    @Test
    public void loginKeepsOneCachedUserUntilLogout() {
        initDatabase();
        assertNull(UserInfo.getCurrentUser());
        UserInfo first = new UserInfo();
        first.setId(7);
        UserInfo.deleteAllLoginList();
        UserInfo.saveCache(first);
        UserInfo second = new UserInfo();
        second.setId(8);
        second.setNickName("n");
        UserInfo.saveCache(second);

        // saveCache keeps a single user row, so saving id 8 after id 7 leaves one row, and its id
        // is what getCurrentUserId returns.
        assertEquals(1, new Select().from(UserInfo.class).queryList().size());
        assertEquals(8, UserInfo.getCurrentUserId());
        assertEquals("n", UserInfo.getCurrentUser().getNickName());
        UserInfo.logout();
        assertNull(UserInfo.getCurrentUser());
        // After logout the id falls back to 0, not -1 or an exception.
        assertEquals(0, UserInfo.getCurrentUserId());
    }

    @Test
    public void downloadRecordsAndTheirRangesAreStoredUpdatedAndDeleted() {
        initDatabase();
        // The fourth argument is the total size used for progress and the fifth is what getManual
        // returns, as the upgrade test shows.
        DownloadGame2 running = new DownloadGame2("a.b", "http://host/a.apk", "md5a", 1000, 0, "{}");
        running.saveOrUpdate();
        running.setCurrentDownloadSize(250);
        running.setStatus(2);
        // A second saveOrUpdate for the same package updates the row instead of adding one.
        running.saveOrUpdate();
        DownloadGame2 complete = new DownloadGame2("c.d", "http://host/c.apk", "md5c", 10, 1, null);
        complete.setStatus(5);
        complete.saveOrUpdate();

        // queryPending leaves out the record with status 5 and keeps the one with status 2.
        List<DownloadGame2> pending = DownloadGame2.queryPending();
        assertEquals(1, pending.size());
        // The percentage is current over total times 100: 250 of 1000 gives 25.
        assertEquals(25, pending.get(0).getProgressPercent());
        DownloadGame2.loadActiveDownloads();
        // loadActiveDownloads caches both records, the one with status 5 included, unlike
        // queryPending.
        assertEquals(2, DownloadGame2.getCachedDownloads().size());
        DownloadGame2.deleteByPkg("a.b");
        assertTrue(DownloadGame2.queryPending().isEmpty());

        // Two ranges of one URL, bytes 0 to 499 and 500 to 1000, for thread ids 0 and 1; ids are
        // assigned on save in increasing order.
        ThreadInfo first = new ThreadInfo(0, "http://host/a.apk", 0, 499, 0);
        first.save();
        ThreadInfo second = new ThreadInfo(1, "http://host/a.apk", 500, 1000, 0);
        second.save();
        assertTrue(first.getId() > 0 && second.getId() > first.getId());
        second.setFinishedLength(40);
        second.saveOrUpdate();
        List<ThreadInfo> ranges = ThreadInfo.queryByUrl("http://host/a.apk");
        assertEquals(2, ranges.size());
        // The test relies on queryByUrl returning ranges in insertion order, so index 1 is the
        // second range with its updated finished length.
        assertEquals(40, ranges.get(1).getFinishedLength());
        ThreadInfo.deleteItemByUrl("http://host/a.apk");
        assertTrue(ThreadInfo.queryByUrl("http://host/a.apk").isEmpty());
    }

    @Test
    public void categoryCacheKeepsOneRowPerTypeWithItsGames() {
        initDatabase();
        GameSimple category = new GameSimple();
        category.setType(3);
        category.setList(Collections.singletonList(game("a.b", "One")));
        GameSimple.saveCache(category);
        GameSimple again = new GameSimple();
        again.setType(3);
        again.setList(Collections.singletonList(game("c.d", "Two")));
        // A second category with the same type 3 replaces the first one, its list included, so one
        // row remains, holding c.d.
        GameSimple.saveCache(again);

        List<GameSimple> cached = GameSimple.loadCache();
        assertEquals(1, cached.size());
        assertEquals("c.d", cached.get(0).getList().get(0).getAppPkg());
    }

    @Test
    public void clearAllTablesEmptiesTheTables() throws InterruptedException {
        initDatabase();
        GameInfo.saveCache(game("a.b", "One"), GameInfo.FROM_TYPE_LIKE_GAMES);
        UserInfo.saveCache(new UserInfo());
        new DownloadGame2("a.b", "http://host/a.apk", "md5a", 1000, 0, "{}").saveOrUpdate();

        // clearAllTables only queues its deletes as an asynchronous transaction; without the
        // marker transaction and latch, the assertions below would race it.
        GameDbCleaner.clearAllTables();
        // Transactions run in order on one queue, so this one ends after the clearing.
        final CountDownLatch cleared = new CountDownLatch(1);
        FlowManager.getDatabase(GameDbCleaner.DB_NAME).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                cleared.countDown();
            }
        }).build().execute();
        // A false result means the queue did not reach the marker within ten seconds.
        assertTrue(cleared.await(10, TimeUnit.SECONDS));

        assertTrue(GameInfo.loadCache(GameInfo.FROM_TYPE_LIKE_GAMES).isEmpty());
        assertNull(UserInfo.getCurrentUser());
        assertTrue(DownloadGame2.queryPending().isEmpty());
    }

    @Test
    public void anUpgradeFromVersion5AddsTheLaterColumnsAndKeepsTheRows() {
        // Writes ZGame.db directly at version 5 before DBFlow opens it, so initDatabase has to
        // bring the file up to the current schema.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("ZGame.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-5 user table is the current creation query without realName and
        // identityCardNo; the game detail table lacks imgTypesJson and isAcross.
        old.execSQL(new UserInfo_Table(null).getCreationQuery().replace(", `realName` TEXT, `identityCardNo` TEXT", ""));
        old.execSQL(new GameDetail_Table(null).getCreationQuery().replace(", `imgTypesJson` TEXT", "").replace(", `isAcross` INTEGER", ""));
        // One user row with id 7, whose nickname must survive the upgrade.
        old.execSQL("INSERT INTO `user_info`(`_id`,`id`,`nickName`) VALUES (0,7,'old')");
        old.setVersion(5);
        old.close();

        initDatabase();
        UserInfo user = UserInfo.getCurrentUser();
        assertEquals("old", user.getNickName());
        // Writing and reading realName shows the column now exists.
        user.setRealName("Real");
        UserInfo.saveCache(user);
        assertEquals("Real", UserInfo.getCurrentUser().getRealName());

        GameDetail detail = new GameDetail();
        detail.setAppPkg("a.b");
        detail.setIsAcross(1);
        GameDetail.saveCache(detail);
        assertEquals(1, GameDetail.loadCache("a.b").getIsAcross());
        // The version-5 file had no download table, yet saving a record and reading back its
        // manual flag works after opening.
        new DownloadGame2("a.b", "http://host/a.apk", "md5a", 1000, 1, "{}").saveOrUpdate();
        assertEquals(1, DownloadGame2.queryPending().get(0).getManual());
    }
}
