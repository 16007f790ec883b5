/*
 * Empties fourteen DBFlow tables of the database registered as "ZGame" by deleting every row of
 * each inside a single asynchronous transaction.
 */
package com.norvatia.gamemarket.db;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

// DBFlow 清空表
public class GameDbCleaner {

    public static final String DB_NAME = "ZGame";
    public static final int LIMIT = 10;

    public static void clearAllTables() {
        // execute() only queues the transaction, so clearAllTables returns before the rows are
        // gone, and code that reads these tables right afterwards may still see old data.
        FlowManager.getDatabase(DB_NAME).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // A null where clause with null args deletes all rows; table names are plain
                // strings here, so a renamed table must be updated in this list by hand.
                databaseWrapper.delete("game_info", null, null);
                databaseWrapper.delete("game_detail", null, null);
                databaseWrapper.delete("recommend_article", null, null);
                databaseWrapper.delete("comment_info", null, null);
                databaseWrapper.delete("comment", null, null);
                databaseWrapper.delete("game_type", null, null);
                databaseWrapper.delete("game_download_history", null, null);
                databaseWrapper.delete("download_game", null, null);
                databaseWrapper.delete("game_download", null, null);
                databaseWrapper.delete("user_info", null, null);
                databaseWrapper.delete("full_game", null, null);
                databaseWrapper.delete("table_launch_page", null, null);
                databaseWrapper.delete("table_guide_image", null, null);
                databaseWrapper.delete("download_thread", null, null);
            }
        }).build().execute();
    }
}
