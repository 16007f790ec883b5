/*
 * Maps GameType objects to the SQLite table game_type, keyed by an integer id that SQLite assigns
 * through AUTOINCREMENT. Each of the three columns has a static Property, and getProperty maps a
 * quoted or bare column name onto it. The auto-increment hooks let DBFlow's
 * AutoIncrementModelSaver read the model's id and write back the row id of a new insert. Inserts
 * come in two forms: without id, bound by bindToInsertStatement at offset 0, or with id, bound by
 * bindToStatement, which places id first. Reads go through loadFromCursor by column name.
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

public final class GameType_Table extends ModelAdapter<GameType> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(GameType.class, "id");

  public static final Property<Integer> type = new Property<Integer>(GameType.class, "type");

  public static final Property<String> typeName = new Property<String>(GameType.class, "typeName");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,typeName};

  public GameType_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GameType> getModelClass() {
    return GameType.class;
  }

  @Override
  public final GameType newInstance() {
    return new GameType();
  }

  @Override
  public final Property getProperty(String columnName) {

    // Backticks are added when missing before matching, so "type" and "`type`" are treated the
    // same. Any other name throws IllegalArgumentException.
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
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(GameType model, Number id) {
    // intValue narrows the row id supplied as a Number, e.g. 7L becomes 7, before storing it on
    // the model.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(GameType model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<GameType> createSingleModelSaver() {
    return new AutoIncrementModelSaver<GameType>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GameType model) {

    // id is omitted so SQLite assigns it. bindToContentValues adds id in front when a full set of
    // values is needed.
    values.put("`type`", model.getType());

    values.put("`typeName`", model.getTypeName());
  }

  @Override
  public final void bindToContentValues(ContentValues values, GameType model) {
    values.put("`id`", model.getId()); bindToInsertValues(values, model);
  }

  /**
   * Offset 0 fills the two placeholders of getInsertStatementQuery. Offset 1 leaves placeholder 1
   * free for id in getCompiledStatementQuery, so type lands on 2 and typeName on 3.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GameType model, int start) {

    statement.bindLong(1 + start, model.getType());

    statement.bindStringOrNull(2 + start, model.getTypeName());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GameType model) {
    statement.bindLong(1, model.getId()); bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GameType model) {

    // The SET list takes placeholders 1 to 3. Placeholder 4 repeats the id for the WHERE clause,
    // so the update targets the model's own row and keeps its key.
    statement.bindLong(1, model.getId());

    statement.bindLong(2, model.getType());

    statement.bindStringOrNull(3, model.getTypeName());

    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GameType model) {
    // The single placeholder of the delete query, so deletion matches on id only.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, GameType model) {
    // Columns are read by name. A missing or NULL column yields the cursor's default instead of an
    // error.
    model.setId(cursor.getIntOrDefault("id"));

    model.setType(cursor.getIntOrDefault("type"));

    model.setTypeName(cursor.getStringOrDefault("typeName"));
  }

  @Override
  public final boolean exists(GameType model, DatabaseWrapper wrapper) {
    // The id > 0 test comes first, so an unsaved model with id 0 is reported as absent without
    // touching the database.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(GameType.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GameType model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id is matched, since it is the whole primary key.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `game_type`(`type`,`typeName`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Carries id explicitly, unlike getInsertStatementQuery. Writing an id that already exists
    // violates the primary key.
    return "INSERT INTO `game_type`(`id`,`type`,`typeName`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `game_type` SET `id`=?,`type`=?,`typeName`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `game_type` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`game_type`";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT ids are assigned by SQLite in increasing order. IF NOT EXISTS makes repeated
    // creation on an existing database a no-op.
    return "CREATE TABLE IF NOT EXISTS `game_type`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `typeName` TEXT)";
  }
}
