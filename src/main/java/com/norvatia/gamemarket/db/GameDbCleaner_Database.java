/*
 * Describes one DBFlow database. Its name comes from GameDbCleaner.DB_NAME and its version from
 * VERSION. The constructor registers a model adapter for every table and a migration for each step
 * of the schema. DBFlow creates the tables from the adapters on first open. When an installed
 * database is older than VERSION, DBFlow runs the migrations keyed above the installed version, up
 * to VERSION and in key order.
 */
package com.norvatia.gamemarket.db;

import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.DownloadGame2Adapter;
import com.norvatia.gamemarket.download2.ThreadInfoAdapter;
import com.norvatia.gamemarket.model.LaunchPageDB_Table;
import com.norvatia.gamemarket.model.entity.CommentHead_Table;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.model.entity.DownloadGame_Table;
import com.norvatia.gamemarket.model.entity.GameComment_Table;
import com.norvatia.gamemarket.model.entity.GameDetail;
import com.norvatia.gamemarket.model.entity.GameDetail_Table;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.GameInfo_Table;
import com.norvatia.gamemarket.model.entity.GameSimple_Table;
import com.norvatia.gamemarket.model.entity.GameType_Table;
import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.model.entity.GuideImage_Table;
import com.norvatia.gamemarket.model.entity.Login_Table;
import com.norvatia.gamemarket.model.entity.RecommendArticles_Table;
import com.norvatia.gamemarket.model.entity.SearchGame_Table;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.UserInfo_Table;
import com.norvatia.gamemarket.model.entity.migration.Version10Migration;
import com.norvatia.gamemarket.model.entity.migration.Version3Migration;
import com.norvatia.gamemarket.model.entity.migration.Version4Migration;
import com.norvatia.gamemarket.model.entity.migration.Version5Migration;
import com.norvatia.gamemarket.model.entity.migration.Version6Migration;
import com.norvatia.gamemarket.model.entity.migration.Version7Migration;
import com.norvatia.gamemarket.model.entity.migration.Version8Migration;
import com.norvatia.gamemarket.model.entity.migration.Version9Migration;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The database GameDbCleaner names, as DBFlow's annotation processor would have generated it:
 * its tables and its migrations. FlowManager.init loads it for DatabaseConfig.Builder(GameDbCleaner.class).
 */
public final class GameDbCleaner_Database extends DatabaseDefinition {

    /**
     * The version of the last migration, Version10Migration.
     */
    private static final int VERSION = 10;

    public GameDbCleaner_Database() {
        // One adapter per table; a model class left out here has no table in this database and
        // cannot be used with it.
        addModelAdapter(new AppDownloadModelAdapter(this));
        addModelAdapter(new ThreadInfoAdapter(this));
        addModelAdapter(new DownloadGame2Adapter(this));
        addModelAdapter(new LaunchPageDB_Table(this));
        addModelAdapter(new CommentHead_Table(this));
        addModelAdapter(new DownloadGame_Table(this));
        addModelAdapter(new GameComment_Table(this));
        addModelAdapter(new GameDetail_Table(this));
        addModelAdapter(new GameInfo_Table(this));
        addModelAdapter(new GameSimple_Table(this));
        addModelAdapter(new GameType_Table(this));
        addModelAdapter(new GuideImage_Table(this));
        addModelAdapter(new Login_Table(this));
        addModelAdapter(new RecommendArticles_Table(this));
        addModelAdapter(new SearchGame_Table(this));
        addModelAdapter(new UserInfo_Table(this));
        // Each key is the version a migration brings the schema to. For example, a database at
        // version 8 upgraded to 10 runs keys 9 and 10, in that order, and skips 3 to 8.
        addMigration(3, new Version3Migration(GuideImage.class));
        addMigration(4, new Version4Migration(GameInfo.class));
        addMigration(5, new Version5Migration(GameDetail.class));
        addMigration(6, new Version6Migration(UserInfo.class));
        // GameDetail changes at versions 5, 7 and 8, so upgrading from version 4 applies all three
        // of its migrations in one pass.
        addMigration(7, new Version7Migration(GameDetail.class));
        addMigration(8, new Version8Migration(GameDetail.class));
        addMigration(9, new Version9Migration(DownloadGame.class));
        // Brings download_game to version 10, where DownloadGame2Adapter records the manual column
        // as added.
        addMigration(10, new Version10Migration(DownloadGame2.class));
    }

    @Override
    public String getDatabaseName() {
        // Changing this name opens a different database file and leaves the stored data behind.
        return GameDbCleaner.DB_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
