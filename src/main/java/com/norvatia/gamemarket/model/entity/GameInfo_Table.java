/*
 * Maps GameInfo objects to and from the SQLite table game_info through DBFlow's ModelAdapter, with
 * the text column appPkg as primary key. The static Property fields name the thirteen columns for
 * query building, and getProperty resolves a column name back to one of them. Writes pass through
 * the bind methods, which fill ContentValues or statement placeholders in the same column order as
 * the INSERT and UPDATE strings. Reads pass through loadFromCursor. The key is not generated by
 * the database, so the model must already carry appPkg, and update, delete, exists and
 * getPrimaryConditionClause all find the row by that value alone.
 */
package com.norvatia.gamemarket.model.entity;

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

public final class GameInfo_Table extends ModelAdapter<GameInfo> {
  public static final Property<String> apkMd5 = new Property<String>(GameInfo.class, "apkMd5");

  public static final Property<String> apkUrl = new Property<String>(GameInfo.class, "apkUrl");

  public static final Property<String> appIconUrl = new Property<String>(GameInfo.class, "appIconUrl");

  /**
   * Primary Key
   */
  public static final Property<String> appPkg = new Property<String>(GameInfo.class, "appPkg");

  public static final Property<String> appName = new Property<String>(GameInfo.class, "appName");

  public static final Property<String> releaseTime = new Property<String>(GameInfo.class, "releaseTime");

  public static final Property<Long> appSize = new Property<Long>(GameInfo.class, "appSize");

  public static final Property<Integer> appVerCode = new Property<Integer>(GameInfo.class, "appVerCode");

  public static final Property<String> appVerName = new Property<String>(GameInfo.class, "appVerName");

  public static final Property<Float> score = new Property<Float>(GameInfo.class, "score");

  public static final Property<Integer> isCollect = new Property<Integer>(GameInfo.class, "isCollect");

  public static final Property<Integer> fromType = new Property<Integer>(GameInfo.class, "fromType");

  public static final Property<Integer> tag = new Property<Integer>(GameInfo.class, "tag");

  /**
   * Same order as the column lists in getCompiledStatementQuery and getCreationQuery.
   * getAllColumnProperties hands out this one shared array instead of a copy, so writing into it
   * would change it for every caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{apkMd5,apkUrl,appIconUrl,appPkg,appName,releaseTime,appSize,appVerCode,appVerName,score,isCollect,fromType,tag};

  public GameInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GameInfo> getModelClass() {
    return GameInfo.class;
  }

  @Override
  public final GameInfo newInstance() {
    return new GameInfo();
  }

  @Override
  public final Property getProperty(String columnName) {

    // quoteIfNeeded wraps a bare name in backticks, so both "appPkg" and "`appPkg`" reach the same
    // case. A name from another table, such as "typeName", falls to the default branch and throws
    // instead of returning null.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`apkMd5`" : {
        return apkMd5;
      }
      case "`apkUrl`" : {
        return apkUrl;
      }
      case "`appIconUrl`" : {
        return appIconUrl;
      }
      case "`appPkg`" : {
        return appPkg;
      }
      case "`appName`" : {
        return appName;
      }
      case "`releaseTime`" : {
        return releaseTime;
      }
      case "`appSize`" : {
        return appSize;
      }
      case "`appVerCode`" : {
        return appVerCode;
      }
      case "`appVerName`" : {
        return appVerName;
      }
      case "`score`" : {
        return score;
      }
      case "`isCollect`" : {
        return isCollect;
      }
      case "`fromType`" : {
        return fromType;
      }
      case "`tag`" : {
        return tag;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are backtick-quoted column names. appPkg is included because the database does not supply
   * it. All thirteen columns are written, matching the insert statement.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, GameInfo model) {

    values.put("`apkMd5`", model.getApkMd5());

    values.put("`apkUrl`", model.getApkUrl());

    values.put("`appIconUrl`", model.getAppIconUrl());

    values.put("`appPkg`", model.getAppPkg());

    values.put("`appName`", model.getAppName());

    values.put("`releaseTime`", model.getReleaseTime());

    values.put("`appSize`", model.getAppSize());

    values.put("`appVerCode`", model.getAppVerCode());

    values.put("`appVerName`", model.getAppVerName());

    values.put("`score`", model.getScore());

    values.put("`isCollect`", model.getIsCollect());

    values.put("`fromType`", model.getFromType());

    values.put("`tag`", model.getTag());
  }

  /**
   * Placeholders run from 1 + start to 13 + start in the column order of
   * getCompiledStatementQuery. For example, with start 0, appPkg binds to placeholder 4. String
   * getters go through bindStringOrNull, so a null field stores SQL NULL instead of failing the
   * bind.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GameInfo model, int start) {

    statement.bindStringOrNull(1 + start, model.getApkMd5());

    statement.bindStringOrNull(2 + start, model.getApkUrl());

    statement.bindStringOrNull(3 + start, model.getAppIconUrl());

    statement.bindStringOrNull(4 + start, model.getAppPkg());

    statement.bindStringOrNull(5 + start, model.getAppName());

    statement.bindStringOrNull(6 + start, model.getReleaseTime());

    statement.bindLong(7 + start, model.getAppSize());

    statement.bindLong(8 + start, model.getAppVerCode());

    statement.bindStringOrNull(9 + start, model.getAppVerName());

    // score is stored in a REAL column, and the float is widened to double for binding, e.g. 4.5f
    // binds as 4.5.
    statement.bindDouble(10 + start, model.getScore());

    statement.bindLong(11 + start, model.getIsCollect());

    statement.bindLong(12 + start, model.getFromType());

    statement.bindLong(13 + start, model.getTag());
  }

  /**
   * Placeholders 1 to 13 fill the SET list in column order, and placeholder 14 fills the WHERE
   * clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GameInfo model) {

    statement.bindStringOrNull(1, model.getApkMd5());

    statement.bindStringOrNull(2, model.getApkUrl());

    statement.bindStringOrNull(3, model.getAppIconUrl());

    statement.bindStringOrNull(4, model.getAppPkg());

    statement.bindStringOrNull(5, model.getAppName());

    statement.bindStringOrNull(6, model.getReleaseTime());

    statement.bindLong(7, model.getAppSize());

    statement.bindLong(8, model.getAppVerCode());

    statement.bindStringOrNull(9, model.getAppVerName());

    statement.bindDouble(10, model.getScore());

    statement.bindLong(11, model.getIsCollect());

    statement.bindLong(12, model.getFromType());

    statement.bindLong(13, model.getTag());

    // The model's current appPkg is bound both to SET and to WHERE. The statement therefore
    // matches the row whose key equals that value and cannot move a row to a new key; changing
    // appPkg on the model just targets a different row.
    statement.bindStringOrNull(14, model.getAppPkg());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GameInfo model) {
    // The single placeholder of getDeleteStatementQuery, so deletion matches on package alone.
    statement.bindStringOrNull(1, model.getAppPkg());
  }

  /**
   * Columns are looked up by name, so their order in the cursor does not matter. The OrDefault
   * getters fall back to a default value instead of failing when a column is absent or NULL.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, GameInfo model) {
    model.setApkMd5(cursor.getStringOrDefault("apkMd5"));

    model.setApkUrl(cursor.getStringOrDefault("apkUrl"));

    model.setAppIconUrl(cursor.getStringOrDefault("appIconUrl"));

    model.setAppPkg(cursor.getStringOrDefault("appPkg"));

    model.setAppName(cursor.getStringOrDefault("appName"));

    model.setReleaseTime(cursor.getStringOrDefault("releaseTime"));

    model.setAppSize(cursor.getLongOrDefault("appSize"));

    model.setAppVerCode(cursor.getIntOrDefault("appVerCode"));

    model.setAppVerName(cursor.getStringOrDefault("appVerName"));

    model.setScore(cursor.getFloatOrDefault("score"));

    model.setIsCollect(cursor.getIntOrDefault("isCollect"));

    model.setFromType(cursor.getIntOrDefault("fromType"));

    model.setTag(cursor.getIntOrDefault("tag"));
  }

  /**
   * Runs SELECT COUNT(*) with the appPkg condition, and hasData reports whether the count is above
   * zero. Unlike the auto-increment tables, there is no cheap pre-check on the key before
   * querying.
   */
  @Override
  public final boolean exists(GameInfo model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(GameInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GameInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause holds the appPkg equality alone, because appPkg is the only primary key column.
    clause.and(appPkg.eq(model.getAppPkg()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // All thirteen columns are listed, including the key. The thirteen placeholders are filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `game_info`(`apkMd5`,`apkUrl`,`appIconUrl`,`appPkg`,`appName`,`releaseTime`,`appSize`,`appVerCode`,`appVerName`,`score`,`isCollect`,`fromType`,`tag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op on a database that already has the table, and an existing
    // table keeps its old columns. PRIMARY KEY(appPkg) rejects a second row with the same package
    // on a plain insert.
    return "CREATE TABLE IF NOT EXISTS `game_info`(`apkMd5` TEXT, `apkUrl` TEXT, `appIconUrl` TEXT, `appPkg` TEXT, `appName` TEXT, `releaseTime` TEXT, `appSize` INTEGER, `appVerCode` INTEGER, `appVerName` TEXT, `score` REAL, `isCollect` INTEGER, `fromType` INTEGER, `tag` INTEGER, PRIMARY KEY(`appPkg`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `game_info` WHERE `appPkg`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, like the column names used in the bind methods.
    return "`game_info`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `game_info` SET `apkMd5`=?,`apkUrl`=?,`appIconUrl`=?,`appPkg`=?,`appName`=?,`releaseTime`=?,`appSize`=?,`appVerCode`=?,`appVerName`=?,`score`=?,`isCollect`=?,`fromType`=?,`tag`=? WHERE `appPkg`=?";
  }
}
