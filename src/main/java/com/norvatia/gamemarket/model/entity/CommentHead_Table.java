/*
 * Maps CommentHead objects to the SQLite table comment_info for DBFlow. It names each column as a
 * Property, copies fields into ContentValues or bound statement parameters, reads them back from a
 * cursor, and supplies the SQL for create, insert, update and delete. The id column is an
 * autoincrement primary key, so the plain insert leaves it out and the new row id is copied back
 * into the model, while update, delete and exists all locate rows by id. Every bind method must
 * keep its parameter positions in the same column order as the SQL strings below.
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

public final class CommentHead_Table extends ModelAdapter<CommentHead> {
  /**
   * Primary Key 
   */
  public static final Property<Integer> id = new Property<Integer>(CommentHead.class, "id");

  public static final Property<Float> score = new Property<Float>(CommentHead.class, "score");

  public static final Property<Float> num1Start = new Property<Float>(CommentHead.class, "num1Start");

  public static final Property<Float> num2Start = new Property<Float>(CommentHead.class, "num2Start");

  public static final Property<Float> num3Start = new Property<Float>(CommentHead.class, "num3Start");

  public static final Property<Float> num4Start = new Property<Float>(CommentHead.class, "num4Start");

  public static final Property<Float> num5Start = new Property<Float>(CommentHead.class, "num5Start");

  public static final Property<Integer> commentCount = new Property<Integer>(CommentHead.class, "commentCount");

  public static final Property<String> appPkg = new Property<String>(CommentHead.class, "appPkg");

  /**
   * Listed in the same order as the columns in the creation query and the compiled insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,score,num1Start,num2Start,num3Start,num4Start,num5Start,commentCount,appPkg};

  public CommentHead_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CommentHead> getModelClass() {
    return CommentHead.class;
  }

  @Override
  public final CommentHead newInstance() {
    return new CommentHead();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are absent, so both score and `score` match the cases
    // below. Any other name, including a column of a different table, throws.
    String $name = QueryBuilder.quoteIfNeeded(columnName);
    switch($name) {
      case "`id`": {
        return id;
      }
      case "`score`": {
        return score;
      }
      case "`num1Start`": {
        return num1Start;
      }
      case "`num2Start`": {
        return num2Start;
      }
      case "`num3Start`": {
        return num3Start;
      }
      case "`num4Start`": {
        return num4Start;
      }
      case "`num5Start`": {
        return num5Start;
      }
      case "`commentCount`": {
        return commentCount;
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
  public final void updateAutoIncrement(CommentHead model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(CommentHead model) {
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
  public final void bindToInsertValues(ContentValues values, CommentHead model) {
    values.put("`score`", model.getScore());
    values.put("`num1Start`", model.getNum1Start());
    values.put("`num2Start`", model.getNum2Start());
    values.put("`num3Start`", model.getNum3Start());
    values.put("`num4Start`", model.getNum4Start());
    values.put("`num5Start`", model.getNum5Start());
    values.put("`commentCount`", model.getCommentCount());
    values.put("`appPkg`", model.getAppPkg());
  }

  @Override
  public final void bindToContentValues(ContentValues values, CommentHead model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CommentHead model,
      int start) {
    // Positions run from start + 1 to start + 8. start is 0 for the eight-placeholder insert
    // query, and 1 when bindToStatement has already put id in the first slot. Floats widen to
    // double for the REAL columns, so a score of 4.5f binds as 4.5.
    statement.bindDouble(1 + start, (double)model.getScore());
    statement.bindDouble(2 + start, (double)model.getNum1Start());
    statement.bindDouble(3 + start, (double)model.getNum2Start());
    statement.bindDouble(4 + start, (double)model.getNum3Start());
    statement.bindDouble(5 + start, (double)model.getNum4Start());
    statement.bindDouble(6 + start, (double)model.getNum5Start());
    statement.bindLong(7 + start, (long)model.getCommentCount());
    statement.bindStringOrNull(8 + start, model.getAppPkg());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CommentHead model) {
    // Fills the nine placeholders of the compiled statement query: id goes in slot 1, then the
    // other eight columns go in slots 2 through 9 through an offset of 1.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CommentHead model) {
    // The update query uses id twice. Slot 1 sets the id column and slot 10 is the WHERE key, so
    // both get the same value and the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindDouble(2, (double)model.getScore());
    statement.bindDouble(3, (double)model.getNum1Start());
    statement.bindDouble(4, (double)model.getNum2Start());
    statement.bindDouble(5, (double)model.getNum3Start());
    statement.bindDouble(6, (double)model.getNum4Start());
    statement.bindDouble(7, (double)model.getNum5Start());
    statement.bindLong(8, (long)model.getCommentCount());
    statement.bindStringOrNull(9, model.getAppPkg());
    statement.bindLong(10, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CommentHead model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(CommentHead model, DatabaseWrapper wrapper) {
    // Returns false without touching the database when id is 0 or negative, which covers objects
    // never inserted; otherwise it counts rows with this id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(CommentHead.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CommentHead model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CommentHead model) {
    // Reads by column name rather than index. Each OrDefault getter falls back to a default value
    // when the column is absent or null, instead of failing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setScore(cursor.getFloatOrDefault("score"));
    model.setNum1Start(cursor.getFloatOrDefault("num1Start"));
    model.setNum2Start(cursor.getFloatOrDefault("num2Start"));
    model.setNum3Start(cursor.getFloatOrDefault("num3Start"));
    model.setNum4Start(cursor.getFloatOrDefault("num4Start"));
    model.setNum5Start(cursor.getFloatOrDefault("num5Start"));
    model.setCommentCount(cursor.getIntOrDefault("commentCount"));
    model.setAppPkg(cursor.getStringOrDefault("appPkg"));
  }

  @Override
  public final String getTableName() {
    return "`comment_info`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `comment_info`(`id`,`score`,`num1Start`,`num2Start`,`num3Start`,`num4Start`,`num5Start`,`commentCount`,`appPkg`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // REAL columns store the float fields and INTEGER holds id and commentCount. AUTOINCREMENT
    // stops SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `comment_info`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `score` REAL, `num1Start` REAL, `num2Start` REAL, `num3Start` REAL, `num4Start` REAL, `num5Start` REAL, `commentCount` INTEGER, `appPkg` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `comment_info`(`score`,`num1Start`,`num2Start`,`num3Start`,`num4Start`,`num5Start`,`commentCount`,`appPkg`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `comment_info` SET `id`=?,`score`=?,`num1Start`=?,`num2Start`=?,`num3Start`=?,`num4Start`=?,`num5Start`=?,`commentCount`=?,`appPkg`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `comment_info` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<CommentHead> createSingleModelSaver() {
    // Pairs saves with the autoincrement handling above, so a saved model receives its generated
    // id through updateAutoIncrement.
    return new AutoIncrementModelSaver<CommentHead>();
  }
}
