/*
 * Maps GameSimple objects to the SQLite table full_game, whose integer id is an AUTOINCREMENT
 * primary key assigned by the database. The saver is DBFlow's AutoIncrementModelSaver, and
 * updateAutoIncrement writes a new row id back into the model. Two insert forms exist.
 * getInsertStatementQuery omits id and is filled by bindToInsertStatement with start 0.
 * getCompiledStatementQuery includes id and is filled by bindToStatement, which binds id first and
 * shifts the other columns by one. Update, delete and exists all locate the row by id.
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

public final class GameSimple_Table extends ModelAdapter<GameSimple> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(GameSimple.class, "id");

  public static final Property<Integer> type = new Property<Integer>(GameSimple.class, "type");

  public static final Property<String> typeName = new Property<String>(GameSimple.class, "typeName");

  public static final Property<String> listJson = new Property<String>(GameSimple.class, "listJson");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,typeName,listJson};

  public GameSimple_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GameSimple> getModelClass() {
    return GameSimple.class;
  }

  @Override
  public final GameSimple newInstance() {
    return new GameSimple();
  }

  @Override
  public final Property getProperty(String columnName) {

    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`" : {
        return id;
      }
      case "`type`" : {
        return type;
      }
      case "`typeName`" : {
        return typeName;
      }
      case "`listJson`" : {
        return listJson;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(GameSimple model, Number id) {
    // The row id arrives as a Number and is narrowed with intValue, e.g. 42L becomes 42, to fit
    // the model's id setter.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(GameSimple model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the backticked names used in the bind methods.
    return "id";
  }

  @Override
  public final ModelSaver<GameSimple> createSingleModelSaver() {
    return new AutoIncrementModelSaver<GameSimple>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * id is left out, so an insert built from these values lets SQLite choose the key.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, GameSimple model) {

    values.put("`type`", model.getType());

    values.put("`typeName`", model.getTypeName());

    values.put("`listJson`", model.getListJson());
  }

  @Override
  public final void bindToContentValues(ContentValues values, GameSimple model) {
    // Puts id first and then reuses bindToInsertValues for the remaining three columns, so the two
    // methods cannot disagree on them.
    values.put("`id`", model.getId()); bindToInsertValues(values, model);
  }

  /**
   * start shifts every placeholder. With start 0, for the three-placeholder insert, type goes to 1
   * and listJson to 3. With start 1, from bindToStatement, they go to 2 and 4.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GameSimple model,
      int start) {

    statement.bindLong(1 + start, model.getType());

    statement.bindStringOrNull(2 + start, model.getTypeName());

    statement.bindStringOrNull(3 + start, model.getListJson());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GameSimple model) {
    // id takes placeholder 1 of the four in getCompiledStatementQuery, and the delegated call with
    // start 1 fills 2 to 4.
    statement.bindLong(1, model.getId()); bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GameSimple model) {

    // Placeholders 1 to 4 follow the SET list, and the same id is bound again at 5 for the WHERE
    // clause. The update therefore finds the row by the model's id and never changes its key.
    statement.bindLong(1, model.getId());

    statement.bindLong(2, model.getType());

    statement.bindStringOrNull(3, model.getTypeName());

    statement.bindStringOrNull(4, model.getListJson());

    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GameSimple model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, GameSimple model) {
    model.setId(cursor.getIntOrDefault("id"));

    model.setType(cursor.getIntOrDefault("type"));

    model.setTypeName(cursor.getStringOrDefault("typeName"));

    model.setListJson(cursor.getStringOrDefault("listJson"));
  }

  @Override
  public final boolean exists(GameSimple model, DatabaseWrapper wrapper) {
    // A model whose id is still 0, or negative, is reported as absent without a query. Only a
    // positive id triggers the COUNT lookup on the id condition.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(GameSimple.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GameSimple model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `full_game`(`type`,`typeName`,`listJson`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes id, so a row can be written with a key the model already holds. That insert fails
    // on a duplicate id.
    return "INSERT INTO `full_game`(`id`,`type`,`typeName`,`listJson`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `full_game` SET `id`=?,`type`=?,`typeName`=?,`listJson`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `full_game` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`full_game`";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out increasing ids and not reuse those of deleted rows. IF
    // NOT EXISTS leaves an existing table untouched.
    return "CREATE TABLE IF NOT EXISTS `full_game`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `typeName` TEXT, `listJson` TEXT)";
  }
}
