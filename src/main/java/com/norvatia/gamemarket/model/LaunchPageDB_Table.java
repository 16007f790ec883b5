/*
 * DBFlow ModelAdapter that maps LaunchPageDB onto table_launch_page, which has an auto-increment
 * _id and a text url. DBFlow calls these methods when saving, loading and deleting. The SQL
 * strings fix the placeholder order, and each bind method fills those placeholders in that same
 * order. The static column properties, such as url, are also what LaunchPageDBLogic uses to build
 * its where clause.
 */
package com.norvatia.gamemarket.model;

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

public final class LaunchPageDB_Table extends ModelAdapter<LaunchPageDB> {

  /**
   * Primary Key: enables auto incrementing and uniqueness constraint.
   */
  public static final Property<Integer> _id = new Property<>(LaunchPageDB.class, "_id");

  public static final Property<String> url = new Property<>(LaunchPageDB.class, "url");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,url};

  public LaunchPageDB_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LaunchPageDB> getModelClass() {
    return LaunchPageDB.class;
  }

  @Override
  public final LaunchPageDB newInstance() {
    return new LaunchPageDB();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Names are quoted before the switch, so the cases list only back-quoted forms; any other
    // column name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`url`": {
        return url;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(LaunchPageDB model, Number id) {
    // Called after an insert to copy the id the database assigned back into the model, so later
    // updates and deletes hit that row.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(LaunchPageDB model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  /**
   * Pairs with getInsertStatementQuery, which leaves out _id so SQLite assigns it on insert.
   */
  @Override
  public final ModelSaver<LaunchPageDB> createSingleModelSaver() {
    return new AutoIncrementModelSaver<LaunchPageDB>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LaunchPageDB model) {
    // Insert values carry only url, leaving _id to AUTOINCREMENT; a null url is stored as null.
    values.put("`url`", model.getUrl() != null ? model.getUrl() : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, LaunchPageDB model) {
    // The full set adds _id ahead of the insert values, for paths that write the key explicitly.
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LaunchPageDB model,
      int start) {
    // start shifts the placeholder index. With start 0 (insert query), url is the first ?. With
    // start 1 (from bindToStatement), _id takes the first ? and url the second.
    statement.bindStringOrNull(1 + start, model.getUrl() != null ? model.getUrl() : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LaunchPageDB model) {
    // Matches getCompiledStatementQuery: placeholder 1 is _id, then start 1 puts url at
    // placeholder 2.
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LaunchPageDB model) {
    // Fills the three placeholders of getUpdateStatementQuery in order: the new _id, the url, and
    // _id again for the WHERE, so the row is rewritten in place.
    statement.bindLong(1, model.get_id());
    statement.bindStringOrNull(2, model.getUrl() != null ? model.getUrl() : null);
    statement.bindLong(3, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LaunchPageDB model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LaunchPageDB model) {
    // Missing or null columns fall back to the cursor defaults instead of throwing.
    model.set_id(cursor.getIntOrDefault("_id"));
    model.setUrl(cursor.getStringOrDefault("url"));
  }

  @Override
  public final boolean exists(LaunchPageDB model, DatabaseWrapper wrapper) {
    // An _id of 0 or less means the row was never inserted, so the check returns false without a
    // query; otherwise a count on the primary key decides.
    return model.get_id() > 0 && SQLite.selectCountOf()
    .from(LaunchPageDB.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LaunchPageDB model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `table_launch_page`(`url`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `table_launch_page`(`_id`,`url`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `table_launch_page` SET `_id`=?,`url`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `table_launch_page` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`table_launch_page`";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `table_launch_page`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT)";
  }
}
