// Stand-in for DBFlow 4.x's DatabaseHelperDelegate: what an OpenHelper does when its database is
// created (every table's CREATE, then every migration) or upgraded (every CREATE, which are all
// IF NOT EXISTS, then the migrations of the versions above the old one, in order).
package com.raizlabs.android.dbflow.structure.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;
import java.util.Map;

public class DatabaseHelperDelegate {
    private final DatabaseDefinition databaseDefinition;
    private final DatabaseHelperListener listener;

    public DatabaseHelperDelegate(DatabaseHelperListener listener, DatabaseDefinition databaseDefinition) {
        this.listener = listener;
        this.databaseDefinition = databaseDefinition;
    }

    public void onCreate(DatabaseWrapper database) {
        if (listener != null) {
            listener.onCreate(database);
        }
        executeCreations(database);
        executeMigrations(database, -1, databaseDefinition.getDatabaseVersion());
    }

    public void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(database, oldVersion, newVersion);
        }
        executeCreations(database);
        executeMigrations(database, oldVersion, newVersion);
    }

    public void onOpen(DatabaseWrapper database) {
        if (listener != null) {
            listener.onOpen(database);
        }
    }

    private void executeCreations(DatabaseWrapper database) {
        database.beginTransaction();
        try {
            for (ModelAdapter<?> adapter : databaseDefinition.getModelAdapters()) {
                database.execSQL(adapter.getCreationQuery());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * DBFlow also runs .sql migration files from the app's assets; here only the registered
     * AlterTableMigrations run.
     */
    private void executeMigrations(DatabaseWrapper database, int oldVersion, int newVersion) {
        database.beginTransaction();
        try {
            for (Map.Entry<Integer, List<AlterTableMigration<?>>> entry
                    : databaseDefinition.getMigrations().subMap(oldVersion + 1, newVersion + 1).entrySet()) {
                for (AlterTableMigration<?> migration : entry.getValue()) {
                    migration.onPreMigrate();
                    migration.migrate(database);
                    migration.onPostMigrate();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
