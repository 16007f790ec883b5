/*
 * Base for table DAOs that runs each insert, delete, update or query through the DbWrapper in its
 * own transaction. Every operation first calls the matching abstract prepare hook. Then, if
 * database is non-null, it begins a transaction, performs the call and marks it successful, and in
 * finally it ends the transaction and closes database. Exceptions are printed and swallowed, so
 * callers see a failure only through the return value: -1 for writes and null for query.
 */
package com.norvatia.gamemarket.db;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseDao {
    protected DbWrapper database;
    protected TableSchema schema;


    /**
     * Called first by insert and insertAll; the null check on database runs after it, so a
     * subclass hook may assign database here.
     */
    protected abstract void prepareInsert();

    protected abstract void prepareDelete();

    protected abstract void prepareUpdate();

    protected abstract void prepareQuery();

    /**
     * Returns 0 when database is null, the DbWrapper's insert result on success, or -1 if the
     * insert throws.
     */
    protected long insert(HashMap<String, String> values, boolean replace) {
        prepareInsert();
        if (database == null) {
            return 0;
        }
        long numInsert = -1;
        try {
            database.beginTransaction();
            numInsert = database.insert(values, replace);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
        return numInsert;
    }

    protected long insertAll(ArrayList<HashMap<String, String>> values, boolean replace) {
        prepareInsert();
        long numInsert = 0;
        if (database != null) {
            try {
                database.beginTransaction();
                for (HashMap<String, String> v : values) {
                    // The count goes up before each insert and does not use its return value, so
                    // three maps that all succeed give 3, and an empty list gives 0.
                    numInsert++;
                    database.insert(v, replace);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the partial count, and setTransactionSuccessful is skipped
                // for the whole batch.
                numInsert = -1;
            } finally {
                database.endTransaction();
                database.close();
            }
        }
        return numInsert;
    }

    protected long delete(String whereClause, String[] whereArgs) {
        prepareDelete();
        if (database == null) {
            return 0;
        }
        long numberAffected = -1;
        try {
            database.beginTransaction();
            numberAffected = database.delete(whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
        return numberAffected;
    }

    protected long update(HashMap<String, String> values, String whereClause,
                          String[] whereArgs) {
        prepareUpdate();
        if (database == null) {
            return 0;
        }
        long numberAffected = -1;
        try {
            database.beginTransaction();
            numberAffected = database.update(values, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
        return numberAffected;
    }

    /**
     * Returns null both when database is null and when the query throws, so callers cannot tell
     * those two cases apart.
     */
    protected ArrayList<HashMap<String, String>> query(String whereClause, String[] whereArgs,
                                                       String groupBy, String having,
                                                       String orderBy, String limit) {

        prepareQuery();
        ArrayList<HashMap<String, String>> result = null;
        if (database != null) {
            try {
                database.beginTransaction();
                result = database.query(whereClause, whereArgs, groupBy, having,
                        orderBy, limit);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                database.close();
            }
        }
        return result;
    }
}
