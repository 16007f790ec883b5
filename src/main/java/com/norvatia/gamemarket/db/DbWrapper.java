/*
 * Thin layer over an open SQLiteDatabase for the one table named by a TableSchema. Inserts and
 * updates take maps from column to string, and queries return rows as such maps in the schema's
 * column order. The transaction calls pass straight through and must be used as begin, then
 * setTransactionSuccessful once every write worked, then endTransaction in a finally block. Ending
 * without the success mark rolls the writes back.
 */
package com.norvatia.gamemarket.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One open database and the table of a BaseDao, whose rows are read and written as maps from
 * column name to value.
 */
public class DbWrapper {
    private final SQLiteDatabase database;
    private final TableSchema schema;

    public DbWrapper(SQLiteDatabase database, TableSchema schema) {
        this.database = database;
        this.schema = schema;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void close() {
        database.close();
    }

    /**
     * Every value is stored as a string, and a null map value becomes SQL NULL.
     */
    private static ContentValues toContentValues(HashMap<String, String> values) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        return contentValues;
    }

    /**
     * With replace, a row with the same key is replaced. Returns the new row id, -1 on failure.
     */
    public long insert(HashMap<String, String> values, boolean replace) {
        // Without replace, a clash on a key is left to SQLite's default conflict handling instead
        // of overwriting the stored row.
        return database.insertWithOnConflict(schema.getTableName(), null, toContentValues(values),
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
    }

    public int delete(String whereClause, String[] whereArgs) {
        return database.delete(schema.getTableName(), whereClause, whereArgs);
    }

    public int update(HashMap<String, String> values, String whereClause, String[] whereArgs) {
        return database.update(schema.getTableName(), toContentValues(values), whereClause, whereArgs);
    }

    /**
     * The schema's columns of each matching row.
     */
    public ArrayList<HashMap<String, String>> query(String whereClause, String[] whereArgs, String groupBy,
                                                    String having, String orderBy, String limit) {
        ArrayList<String> columns = schema.getTableColumns();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // The projection is built from the same column list used below, so cursor index i always
        // names columns.get(i).
        Cursor cursor = database.query(schema.getTableName(), columns.toArray(new String[0]), whereClause,
                whereArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.size(); i++) {
                    // getString returns every column as text, for example an INTEGER 5 as "5", and
                    // returns null for SQL NULL.
                    row.put(columns.get(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
