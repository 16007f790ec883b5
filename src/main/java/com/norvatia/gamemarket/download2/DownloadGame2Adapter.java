/*
 * Maps DownloadGame2 objects to rows of `download_game` and back for DBFlow. The Property
 * constants name the columns for queries, the bind methods fill the prepared INSERT, UPDATE and
 * DELETE statements by position, and loadFromCursor reads a row by column name. DBFlow calls
 * exists to choose between insert and update, and every statement finds its row by downloadUrl
 * alone. Adding a column means changing the property list, getProperty, both bind methods,
 * loadFromCursor and all four SQL strings together, plus a migration for existing tables.
 */
package com.norvatia.gamemarket.download2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow model adapter mapping DownloadGame2 to `download_game`, keyed by downloadUrl. Column
 * order here must match the SQL strings and bind positions below.
 */
public final class DownloadGame2Adapter extends ModelAdapter<DownloadGame2> {

    /**
     * Typed column names used by queries such as DownloadGame2.queryPending; for example,
     * STATUS.notEq(5) compares the status column with 5.
     */
    public static final Property<String> APP_PKG = new Property<String>(DownloadGame2.class, "appPkg");

    public static final Property<String> DOWNLOAD_URL = new Property<String>(DownloadGame2.class, "downloadUrl");

    public static final Property<String> FILE_MD5 = new Property<String>(DownloadGame2.class, "fileMd5");

    public static final Property<Long> FILE_SIZE = new Property<Long>(DownloadGame2.class, "fileSize");

    public static final Property<Long> CURRENT_DOWNLOAD_SIZE = new Property<Long>(DownloadGame2.class, "currentDownloadSize");

    public static final Property<Integer> STATUS = new Property<Integer>(DownloadGame2.class, "status");

    /**
     * Added in version 10 (Version10Migration).
     */
    public static final Property<Integer> MANUAL = new Property<Integer>(DownloadGame2.class, "manual");

    public static final Property<String> EXTRA = new Property<String>(DownloadGame2.class, "extra");

    /**
     * The order matches the table's columns and the insert bindings 1 to 8.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{APP_PKG,DOWNLOAD_URL,FILE_MD5,FILE_SIZE,CURRENT_DOWNLOAD_SIZE,STATUS,MANUAL,EXTRA};

    public DownloadGame2Adapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DownloadGame2> getModelClass() {
        return DownloadGame2.class;
    }

    @Override
    public final String getTableName() {
        return "`download_game`";
    }

    @Override
    public final DownloadGame2 newInstance() {
        return new DownloadGame2();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks when they are missing, so "status" and "`status`" both give
        // STATUS; an unknown name throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`appPkg`":
                return APP_PKG;
            case "`downloadUrl`":
                return DOWNLOAD_URL;
            case "`fileMd5`":
                return FILE_MD5;
            case "`fileSize`":
                return FILE_SIZE;
            case "`currentDownloadSize`":
                return CURRENT_DOWNLOAD_SIZE;
            case "`status`":
                return STATUS;
            case "`manual`":
                return MANUAL;
            case "`extra`":
                return EXTRA;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DownloadGame2 model) {
        // Keys carry backticks as in the SQL strings. Numeric fields are primitives, so they are
        // never null here; string fields may be.
        values.put("`appPkg`", model.getAppPkg());
        values.put("`downloadUrl`", model.getDownloadUrl());
        values.put("`fileMd5`", model.getFileMd5());
        values.put("`fileSize`", model.getFileSize());
        values.put("`currentDownloadSize`", model.getCurrentDownloadSize());
        values.put("`status`", model.getStatus());
        values.put("`manual`", model.getManual());
        values.put("`extra`", model.getExtra());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DownloadGame2 model, int start) {
        // start shifts every position, so with start 0 appPkg is ?1 and extra is ?8, in the same
        // order as the placeholders of getCompiledStatementQuery.
        statement.bindStringOrNull(1 + start, model.getAppPkg());
        statement.bindStringOrNull(2 + start, model.getDownloadUrl());
        statement.bindStringOrNull(3 + start, model.getFileMd5());
        // Numeric fields bind as numbers; the string binds above store SQL NULL when the field is
        // null.
        statement.bindLong(4 + start, model.getFileSize());
        statement.bindLong(5 + start, model.getCurrentDownloadSize());
        statement.bindLong(6 + start, model.getStatus());
        statement.bindLong(7 + start, model.getManual());
        statement.bindStringOrNull(8 + start, model.getExtra());
    }

    /**
     * ?1 to ?8 are the SET values and ?9 is the WHERE downloadUrl.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DownloadGame2 model) {
        bindToInsertStatement(statement, model, 0);
        // Binds the URL the model holds now, so an update finds its row only if downloadUrl has
        // not changed since the row was stored.
        statement.bindStringOrNull(9, model.getDownloadUrl());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DownloadGame2 model) {
        // Fills the only placeholder of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getDownloadUrl());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DownloadGame2 model) {
        // Reads by column name, so the column order of the query does not matter. A NULL or
        // missing column gives null or 0; for example, a NULL manual reads as 0.
        model.setAppPkg(cursor.getStringOrDefault("appPkg"));
        model.setDownloadUrl(cursor.getStringOrDefault("downloadUrl"));
        model.setFileMd5(cursor.getStringOrDefault("fileMd5"));
        model.setFileSize(cursor.getLongOrDefault("fileSize"));
        model.setCurrentDownloadSize(cursor.getLongOrDefault("currentDownloadSize"));
        model.setStatus(cursor.getIntOrDefault("status"));
        model.setManual(cursor.getIntOrDefault("manual"));
        model.setExtra(cursor.getStringOrDefault("extra"));
    }

    @Override
    public final boolean exists(DownloadGame2 model, DatabaseWrapper wrapper) {
        // Counts the rows with this model's downloadUrl and is true when such a row is stored.
        return SQLite.selectCountOf().from(DownloadGame2.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DownloadGame2 model) {
        OperatorGroup clause = OperatorGroup.clause();
        // downloadUrl is the whole key, the same column as the PRIMARY KEY in getCreationQuery.
        clause.and(DOWNLOAD_URL.eq(model.getDownloadUrl()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table unchanged, so columns added later reach old
        // tables only through a migration.
        return "CREATE TABLE IF NOT EXISTS `download_game`(`appPkg` TEXT, `downloadUrl` TEXT, `fileMd5` TEXT, `fileSize` INTEGER, `currentDownloadSize` INTEGER, `status` INTEGER, `manual` INTEGER, `extra` TEXT, PRIMARY KEY(`downloadUrl`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `download_game`(`appPkg`,`downloadUrl`,`fileMd5`,`fileSize`,`currentDownloadSize`,`status`,`manual`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Rewrites all eight columns, not only the changed ones; bindToUpdateStatement binds ?9.
        return "UPDATE `download_game` SET `appPkg`=?,`downloadUrl`=?,`fileMd5`=?,`fileSize`=?,`currentDownloadSize`=?,`status`=?,`manual`=?,`extra`=? WHERE `downloadUrl`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `download_game` WHERE `downloadUrl`=?";
    }
}
