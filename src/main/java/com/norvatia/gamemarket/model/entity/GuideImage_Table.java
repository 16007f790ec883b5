/*
 * Database adapter that maps GuideImage to the table_guide_image SQLite table for DBFlow. It names
 * every column as a Property, holds the SQL text for create, insert, update and delete, and binds
 * model fields to statement positions. Those positions must line up with the placeholders in that
 * SQL. Inserts leave out _id so SQLite assigns it, and updateAutoIncrement writes the new key back
 * into the model. exists and the update and delete statements then find the row by that key; the
 * list field has no column here, only jsonList.
 */
package com.norvatia.gamemarket.model.entity;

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

/**
 * This is generated code. Please do not modify
 * Table declaration for underlying SQL database
 * For {@link GuideImage}
 */
public final class GuideImage_Table extends ModelAdapter<GuideImage> {
    /**
     * Primary Key
     */
    public static final Property<Integer> _id = new Property<>(GuideImage.class, "_id");

    /**
     * Each Property pairs the model class with one column name and is used to build conditions, as
     * getPrimaryConditionClause does with _id.
     */
    public static final Property<Integer> isCenter = new Property<>(GuideImage.class, "isCenter");

    public static final Property<Integer> isMiddle = new Property<>(GuideImage.class, "isMiddle");

    public static final Property<Integer> upDistance = new Property<>(GuideImage.class, "upDistance");

    public static final Property<Integer> downDistance = new Property<>(GuideImage.class, "downDistance");

    public static final Property<Integer> leftDistance = new Property<>(GuideImage.class, "leftDistance");

    public static final Property<Integer> rightDistance = new Property<>(GuideImage.class, "rightDistance");

    public static final Property<String> butImg = new Property<>(GuideImage.class, "butImg");

    public static final Property<Integer> isDefault = new Property<>(GuideImage.class, "isDefault");

    public static final Property<String> jsonList = new Property<>(GuideImage.class, "jsonList");

    public static final Property<Integer> duration = new Property<>(GuideImage.class, "duration");

    /**
     * Listed in the same order as the columns in the creation query and the compiled insert.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, isCenter, isMiddle, upDistance, downDistance, leftDistance, rightDistance, butImg, isDefault, jsonList, duration};

    @Override
    public final Class<GuideImage> getModelClass() {
        return GuideImage.class;
    }

    @Override
    public final String getTableName() {
        return "`table_guide_image`";
    }

    @Override
    public final GuideImage newInstance() {
        return new GuideImage();
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded adds backticks when they are absent, so both isCenter and `isCenter` reach
        // the same case; any other name throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`_id`":
                return _id;
            case "`isCenter`":
                return isCenter;
            case "`isMiddle`":
                return isMiddle;
            case "`upDistance`":
                return upDistance;
            case "`downDistance`":
                return downDistance;
            case "`leftDistance`":
                return leftDistance;
            case "`rightDistance`":
                return rightDistance;
            case "`butImg`":
                return butImg;
            case "`isDefault`":
                return isDefault;
            case "`jsonList`":
                return jsonList;
            case "`duration`":
                return duration;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(GuideImage model, Number id) {
        // Receives the row id SQLite returned after an insert; intValue truncates ids beyond the
        // int range.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(GuideImage model) {
        return model.get_id();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final String getCreationQuery() {
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite does not reuse ids of deleted rows,
        // and IF NOT EXISTS makes repeated creation harmless.
        return "CREATE TABLE IF NOT EXISTS `table_guide_image`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `isCenter` INTEGER, `isMiddle` INTEGER, `upDistance` INTEGER, `downDistance` INTEGER, `leftDistance` INTEGER, `rightDistance` INTEGER, `butImg` TEXT, `isDefault` INTEGER, `jsonList` TEXT, `duration` INTEGER)";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GuideImage model, int start) {
        // Positions are 1-based and shifted by start: with start 0, isCenter goes to placeholder 1
        // and duration to 10, matching the ten placeholders of getInsertStatementQuery.
        statement.bindLong(1 + start, model.getIsCenter());
        statement.bindLong(2 + start, model.getIsMiddle());
        statement.bindLong(3 + start, model.getUpDistance());
        statement.bindLong(4 + start, model.getDownDistance());
        statement.bindLong(5 + start, model.getLeftDistance());
        statement.bindLong(6 + start, model.getRightDistance());
        statement.bindStringOrNull(7 + start, model.getButImg());
        statement.bindLong(8 + start, model.getIsDefault());
        statement.bindStringOrNull(9 + start, model.getJsonList());
        statement.bindLong(10 + start, model.getDuration());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, GuideImage model) {
        // The ContentValues form includes _id, while bindToInsertValues alone leaves it out so the
        // database can assign one.
        contentValues.put("`_id`", model.get_id());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, GuideImage model) {
        values.put("`isCenter`", model.getIsCenter());
        values.put("`isMiddle`", model.getIsMiddle());
        values.put("`upDistance`", model.getUpDistance());
        values.put("`downDistance`", model.getDownDistance());
        values.put("`leftDistance`", model.getLeftDistance());
        values.put("`rightDistance`", model.getRightDistance());
        values.put("`butImg`", model.getButImg());
        values.put("`isDefault`", model.getIsDefault());
        values.put("`jsonList`", model.getJsonList());
        values.put("`duration`", model.getDuration());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, GuideImage model) {
        // _id takes placeholder 1 and the other fields follow with start 1, so isCenter lands at 2
        // and duration at 11, the eleven placeholders of getCompiledStatementQuery.
        statement.bindLong(1, model.get_id());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GuideImage model) {
        // Twelve placeholders: 1 to 11 fill the SET list in column order, and 12 repeats _id for
        // the WHERE clause, so a model with _id 5 rewrites row 5 and keeps its key.
        statement.bindLong(1, model.get_id());
        statement.bindLong(2, model.getIsCenter());
        statement.bindLong(3, model.getIsMiddle());
        statement.bindLong(4, model.getUpDistance());
        statement.bindLong(5, model.getDownDistance());
        statement.bindLong(6, model.getLeftDistance());
        statement.bindLong(7, model.getRightDistance());
        statement.bindStringOrNull(8, model.getButImg());
        statement.bindLong(9, model.getIsDefault());
        statement.bindStringOrNull(10, model.getJsonList());
        statement.bindLong(11, model.getDuration());
        statement.bindLong(12, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GuideImage model) {
        // Only the key is bound, matching the single placeholder of getDeleteStatementQuery.
        statement.bindLong(1, model.get_id());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, GuideImage model) {
        // Columns are read by name, so their order in the cursor does not matter; jsonList is
        // loaded as text and list stays untouched until GuideImage.loadCache parses it.
        model.set_id(cursor.getIntOrDefault("_id"));
        model.setIsCenter(cursor.getIntOrDefault("isCenter"));
        model.setIsMiddle(cursor.getIntOrDefault("isMiddle"));
        model.setUpDistance(cursor.getIntOrDefault("upDistance"));
        model.setDownDistance(cursor.getIntOrDefault("downDistance"));
        model.setLeftDistance(cursor.getIntOrDefault("leftDistance"));
        model.setRightDistance(cursor.getIntOrDefault("rightDistance"));
        model.setButImg(cursor.getStringOrDefault("butImg"));
        model.setIsDefault(cursor.getIntOrDefault("isDefault"));
        model.setJsonList(cursor.getStringOrDefault("jsonList"));
        model.setDuration(cursor.getIntOrDefault("duration"));
    }

    @Override
    public final boolean exists(GuideImage model, DatabaseWrapper wrapper) {
        // A model whose _id is 0 or less counts as missing without running the count query;
        // otherwise a row with that _id must be present.
        return model.get_id() > 0 && SQLite.selectCountOf()
            .from(GuideImage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GuideImage model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(_id.eq(model.get_id()));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits _id so SQLite chooses the next key for a new row.
        return "INSERT INTO `table_guide_image`(`isCenter`,`isMiddle`,`upDistance`,`downDistance`,`leftDistance`,`rightDistance`,`butImg`,`isDefault`,`jsonList`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The update also sets _id to its own value, which is why the key is bound twice.
        return "UPDATE `table_guide_image` SET `_id`=?,`isCenter`=?,`isMiddle`=?,`upDistance`=?,`downDistance`=?,`leftDistance`=?,`rightDistance`=?,`butImg`=?,`isDefault`=?,`jsonList`=?,`duration`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `table_guide_image` WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike the plain insert query, this one carries _id and takes the eleven values bound by
        // bindToStatement.
        return "INSERT INTO `table_guide_image`(`_id`,`isCenter`,`isMiddle`,`upDistance`,`downDistance`,`leftDistance`,`rightDistance`,`butImg`,`isDefault`,`jsonList`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final ModelSaver<GuideImage> createSingleModelSaver() {
        // Uses DBFlow's saver for auto-increment keys, which works with getAutoIncrementingId and
        // updateAutoIncrement above.
        return new AutoIncrementModelSaver<GuideImage>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * The holder is the database definition this adapter belongs to, passed on to ModelAdapter.
     */
    public GuideImage_Table(DatabaseDefinition holder) {
        super(holder);
    }
}
