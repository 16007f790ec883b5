/*
 * Maps SearchGame objects to the SQLite table search_game through DBFlow's ModelAdapter: an
 * auto-increment id key, an integer userId, and text appName and appPkg columns. The column
 * Property fields serve queries, getProperty maps names onto them, and the bind methods fill
 * statement placeholders whose order must match the SQL strings further down, while loadFromCursor
 * reads a row back through the setters. An AutoIncrementModelSaver handles saves, with
 * updateAutoIncrement writing the database-chosen id into the model.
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

public final class SearchGame_Table extends ModelAdapter<SearchGame> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(SearchGame.class, "id");

  public static final Property<Integer> userId = new Property<Integer>(SearchGame.class, "userId");

  public static final Property<String> appName = new Property<String>(SearchGame.class, "appName");

  public static final Property<String> appPkg = new Property<String>(SearchGame.class, "appPkg");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,userId,appName,appPkg};

  public SearchGame_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SearchGame> getModelClass() {
    return SearchGame.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added when missing, so "userId" and "`userId`" resolve alike; other names,
    // including ones that differ only in letter case, throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`userId`": {
        return userId;
      }
      case "`appName`": {
        return appName;
      }
      case "`appPkg`": {
        return appPkg;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(SearchGame model, Number id) {
    // intValue keeps only the low 32 bits of the row id, so an id of 7L becomes 7.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(SearchGame model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SearchGame model) {
    // id is omitted so that SQLite assigns it on insert.
    values.put("`userId`", model.getUserId());
    values.put("`appName`", model.getAppName());
    values.put("`appPkg`", model.getAppPkg());
  }

  @Override
  public final void bindToContentValues(ContentValues values, SearchGame model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchGame model,
      int start) {
    // With start 0 these fill the three placeholders of the insert query, and bindToStatement
    // passes 1 to shift them to positions 2 to 4, behind id; userId is bound as a long for its
    // INTEGER column.
    statement.bindLong(1 + start, model.getUserId());
    statement.bindStringOrNull(2 + start, model.getAppName());
    statement.bindStringOrNull(3 + start, model.getAppPkg());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SearchGame model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SearchGame model) {
    // Five placeholders: 1 to 4 set id, userId, appName and appPkg, and 5 is the WHERE key, so id
    // is bound at both ends.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getUserId());
    statement.bindStringOrNull(3, model.getAppName());
    statement.bindStringOrNull(4, model.getAppPkg());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchGame model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchGame model) {
    // Absent or null columns take the cursor's default value instead of throwing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setUserId(cursor.getIntOrDefault("userId"));
    model.setAppName(cursor.getStringOrDefault("appName"));
    model.setAppPkg(cursor.getStringOrDefault("appPkg"));
  }

  @Override
  public final boolean exists(SearchGame model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false at once; otherwise it counts rows matching the id clause.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(SearchGame.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchGame model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The id equality alone identifies a row, and exists builds its count query on this clause.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table, and AUTOINCREMENT
    // stops SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `search_game`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` INTEGER, `appName` TEXT, `appPkg` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `search_game`(`userId`,`appName`,`appPkg`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `search_game` SET `id`=?,`userId`=?,`appName`=?,`appPkg`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `search_game` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, unlike the plain insert, and pairs with the four values bound by
    // bindToStatement.
    return "INSERT INTO `search_game`(`id`,`userId`,`appName`,`appPkg`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`search_game`";
  }

  @Override
  public final SearchGame newInstance() {
    return new SearchGame();
  }

  @Override
  public final ModelSaver<SearchGame> createSingleModelSaver() {
    // The auto-increment saver fits because the key is produced by the database on insert.
    return new AutoIncrementModelSaver<SearchGame>();
  }
}
