// Stand-in for DBFlow 4.x's OpenHelper: what DatabaseConfig.OpenHelperCreator returns; opens the
// database file and hands out its DatabaseWrapper.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void closeDB();
}
