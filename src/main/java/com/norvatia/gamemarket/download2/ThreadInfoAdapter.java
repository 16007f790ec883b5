/*
 * Maps ThreadInfo objects to the download_thread table for DBFlow. It names the columns, supplies
 * the SQL text, binds model fields into prepared statements and content values, and reads rows
 * back from cursors. The id column is auto-increment, so inserts leave it out and the generated
 * key comes back through updateAutoIncrement; updates, deletes and existence checks all key on
 * that id. The slot order of each binding method must match the column order of the SQL string it
 * pairs with.
 */
package com.norvatia.gamemarket.download2;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ThreadInfoAdapter extends ModelAdapter<ThreadInfo> {

    /**
     * Column properties used to build typed WHERE clauses, such as DOWNLOAD_URL.eq(url) in
     * ThreadInfo's queries.
     */
    public static final Property<Integer> ID = new Property<Integer>(ThreadInfo.class, "id");

    public static final Property<Integer> THREAD_ID = new Property<Integer>(ThreadInfo.class, "threadId");

    public static final Property<String> DOWNLOAD_URL = new Property<String>(ThreadInfo.class, "downloadUrl");

    public static final Property<Integer> START_POSITION = new Property<Integer>(ThreadInfo.class, "startPosition");

    public static final Property<Integer> END_POSITION = new Property<Integer>(ThreadInfo.class, "endPosition");

    public static final Property<Integer> FINISHED_LENGTH = new Property<Integer>(ThreadInfo.class, "finishedLength");

    /**
     * Listed in the same order as the columns of the creation query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,THREAD_ID,DOWNLOAD_URL,START_POSITION,END_POSITION,FINISHED_LENGTH};

    public ThreadInfoAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<ThreadInfo> getModelClass() {
        return ThreadInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`download_thread`";
    }

    @Override
    public final ThreadInfo newInstance() {
        return newModel();
    }

    public final ThreadInfo newModel() {
        return new ThreadInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quotes the name first, so both id and `id` resolve; any other name throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return ID;
            case "`threadId`":
                return THREAD_ID;
            case "`downloadUrl`":
                return DOWNLOAD_URL;
            case "`startPosition`":
                return START_POSITION;
            case "`endPosition`":
                return END_POSITION;
            case "`finishedLength`":
                return FINISHED_LENGTH;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(ThreadInfo model, Number id) {
        // Receives the generated key after an insert and narrows it with intValue to fit the int
        // field.
        setAutoIncrementId(model, id);
    }

    public final void setAutoIncrementId(ThreadInfo model, Number id) {
        model.setId(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final Number getAutoIncrementingId(ThreadInfo model) {
        return getIdValue(model);
    }

    public final Number getIdValue(ThreadInfo o) {
        return o.getId();
    }

    @Override
    public final ModelSaver<ThreadInfo> createSingleModelSaver() {
        // Saver for models whose id comes from the auto-increment column.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ThreadInfo model) {
        putInsertValues(values, model);
    }

    /**
     * Leaves out id so SQLite assigns it on insert.
     */
    public final void putInsertValues(ContentValues values, ThreadInfo model) {
        values.put("`threadId`", model.getThreadId());
        values.put("`downloadUrl`", model.getDownloadUrl());
        values.put("`startPosition`", model.getStartPosition());
        values.put("`endPosition`", model.getEndPosition());
        values.put("`finishedLength`", model.getFinishedLength());
    }

    @Override
    public final void bindToContentValues(ContentValues values, ThreadInfo model) {
        putAllValues(values, model);
    }

    /**
     * Includes id as well, for paths that write the whole row.
     */
    public final void putAllValues(ContentValues values, ThreadInfo model) {
        values.put("`id`", model.getId());
        putInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ThreadInfo model, int start) {
        bindInsertStatement(statement, model, start);
    }

    /**
     * Slots shift by start. With 0, threadId through finishedLength fill slots 1 to 5 of the
     * insert query; with 1, they fill slots 2 to 6 after id.
     */
    public final void bindInsertStatement(DatabaseStatement statement, ThreadInfo model, int start) {
        statement.bindLong(1 + start, model.getThreadId());
        statement.bindStringOrNull(2 + start, model.getDownloadUrl());
        statement.bindLong(3 + start, model.getStartPosition());
        statement.bindLong(4 + start, model.getEndPosition());
        statement.bindLong(5 + start, model.getFinishedLength());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ThreadInfo model) {
        bindWithId(statement, model);
    }

    /**
     * Puts id in slot 1 and the rest from slot 2 onward, matching the six columns of the compiled
     * statement query.
     */
    public final void bindWithId(DatabaseStatement statement, ThreadInfo model) {
        statement.bindLong(1, model.getId());
        bindInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ThreadInfo model) {
        bindUpdateValues(statement, model);
    }

    /**
     * Uses seven slots: 1 to 6 set every column including id, and 7 is the id in the WHERE clause,
     * so the row is matched and rewritten under the same id.
     */
    public final void bindUpdateValues(DatabaseStatement statement, ThreadInfo model) {
        statement.bindLong(1, model.getId());
        statement.bindLong(2, model.getThreadId());
        statement.bindStringOrNull(3, model.getDownloadUrl());
        statement.bindLong(4, model.getStartPosition());
        statement.bindLong(5, model.getEndPosition());
        statement.bindLong(6, model.getFinishedLength());
        statement.bindLong(7, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ThreadInfo model) {
        bindDeleteArgs(statement, model);
    }

    /**
     * Slot 1 is the id in the delete query's WHERE clause.
     */
    public final void bindDeleteArgs(DatabaseStatement statement, ThreadInfo model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ThreadInfo model) {
        loadFields(cursor, model);
    }

    /**
     * Reads each column by name, so the column order in the cursor does not matter; absent or null
     * values take the cursor's default.
     */
    public final void loadFields(FlowCursor cursor, ThreadInfo model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setThreadId(cursor.getIntOrDefault("threadId"));
        model.setDownloadUrl(cursor.getStringOrDefault("downloadUrl"));
        model.setStartPosition(cursor.getIntOrDefault("startPosition"));
        model.setEndPosition(cursor.getIntOrDefault("endPosition"));
        model.setFinishedLength(cursor.getIntOrDefault("finishedLength"));
    }

    @Override
    public final boolean exists(ThreadInfo model, DatabaseWrapper wrapper) {
        return checkExists(model, wrapper);
    }

    /**
     * An id of 0 or below returns false without running a query, so a model that was never saved
     * is always inserted by saveOrUpdate.
     */
    public final boolean checkExists(ThreadInfo model, DatabaseWrapper wrapper) {
        return model.getId() > 0 && SQLite.selectCountOf().from(ThreadInfo.class).where(getPrimaryKeyClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ThreadInfo model) {
        return getPrimaryKeyClause(model);
    }

    /**
     * The primary key clause compares id only.
     */
    public final OperatorGroup getPrimaryKeyClause(ThreadInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model.getId()));

        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run on every open without failing on an existing table, and
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `download_thread`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `threadId` INTEGER, `downloadUrl` TEXT, `startPosition` INTEGER, `endPosition` INTEGER, `finishedLength` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Five placeholders for the non-id columns, filled by bindInsertStatement with start 0.
        return "INSERT INTO `download_thread`(`threadId`,`downloadUrl`,`startPosition`,`endPosition`,`finishedLength`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `download_thread`(`id`,`threadId`,`downloadUrl`,`startPosition`,`endPosition`,`finishedLength`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `download_thread` SET `id`=?,`threadId`=?,`downloadUrl`=?,`startPosition`=?,`endPosition`=?,`finishedLength`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `download_thread` WHERE `id`=?";
    }
}
