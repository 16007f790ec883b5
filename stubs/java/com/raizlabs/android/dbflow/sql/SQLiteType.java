// Stand-in for DBFlow 4.x's SQLiteType: the column types a migration adds.
package com.raizlabs.android.dbflow.sql;

/**
 * Only INTEGER and TEXT exist in this stub; DBFlow's SQLiteType also has REAL and BLOB.
 */
public enum SQLiteType {
    INTEGER,
    TEXT
}
