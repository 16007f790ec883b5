// Stand-in for DBFlow 4.x's dbflow-sqlcipher SQLCipherOpenHelper. SQLCipher's native library does
// not load here, so this opens a plain (unencrypted) android.database.sqlite database file
// "<name>.db" and never uses getCipherSecret(). Creation and upgrades go through
// DatabaseHelperDelegate.
package com.raizlabs.android.dbflow.sqlcipher;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperDelegate;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final DatabaseHelperDelegate delegate;
    private DatabaseWrapper database;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null,
                databaseDefinition.getDatabaseVersion());
        delegate = new DatabaseHelperDelegate(listener, databaseDefinition);
    }

    protected abstract String getCipherSecret();

    @Override
    public synchronized DatabaseWrapper getDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(getWritableDatabase());
        }
        return database;
    }

    @Override
    public synchronized void closeDB() {
        close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(new DatabaseWrapper(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(new DatabaseWrapper(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(new DatabaseWrapper(db));
    }
}
