/*
 * Maps RecommendArticles objects to rows of the SQLite table recommend_article through DBFlow's
 * ModelAdapter, with id as an auto-increment primary key plus seven text or integer columns. The
 * static Property fields give typed column references for queries, and getProperty resolves a
 * column name to one of them. The bind methods copy model getters into statements or ContentValues
 * at placeholder positions that must line up with the SQL strings returned further down, while
 * loadFromCursor copies a row back through the setters. Saves go through an
 * AutoIncrementModelSaver, so an id chosen by the database can be written back to the model
 * through updateAutoIncrement.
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

public final class RecommendArticles_Table extends ModelAdapter<RecommendArticles> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(RecommendArticles.class, "id");

  public static final Property<String> appName = new Property<String>(RecommendArticles.class, "appName");

  public static final Property<String> appPkg = new Property<String>(RecommendArticles.class, "appPkg");

  public static final Property<String> score = new Property<String>(RecommendArticles.class, "score");

  public static final Property<String> referrer = new Property<String>(RecommendArticles.class, "referrer");

  public static final Property<String> recommend = new Property<String>(RecommendArticles.class, "recommend");

  public static final Property<Integer> commentCount = new Property<Integer>(RecommendArticles.class, "commentCount");

  public static final Property<String> appIconUrl = new Property<String>(RecommendArticles.class, "appIconUrl");

  /**
   * Lists every column in the same order as the creation query and the compiled insert, with id
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,appName,appPkg,score,referrer,recommend,commentCount,appIconUrl};

  public RecommendArticles_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RecommendArticles> getModelClass() {
    return RecommendArticles.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are absent, so "appName" and "`appName`" reach the
    // same case; matching is exact and case-sensitive, and any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`appName`": {
        return appName;
      }
      case "`appPkg`": {
        return appPkg;
      }
      case "`score`": {
        return score;
      }
      case "`referrer`": {
        return referrer;
      }
      case "`recommend`": {
        return recommend;
      }
      case "`commentCount`": {
        return commentCount;
      }
      case "`appIconUrl`": {
        return appIconUrl;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(RecommendArticles model, Number id) {
    // intValue keeps only the low 32 bits of the row id, so for example a new row id of 12L is
    // stored as 12.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(RecommendArticles model) {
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
  public final void bindToInsertValues(ContentValues values, RecommendArticles model) {
    // Leaves out id so an insert built from these values lets SQLite pick the auto-increment key;
    // the keys carry the same backtick quoting as the SQL strings.
    values.put("`appName`", model.getAppName());
    values.put("`appPkg`", model.getAppPkg());
    values.put("`score`", model.getScore());
    values.put("`referrer`", model.getReferrer());
    values.put("`recommend`", model.getRecommend());
    values.put("`commentCount`", model.getCommentCount());
    values.put("`appIconUrl`", model.getAppIconUrl());
  }

  @Override
  public final void bindToContentValues(ContentValues values, RecommendArticles model) {
    // Puts id ahead of the other columns for writes that must keep the model's existing key.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RecommendArticles model,
      int start) {
    // Positions are offset by start: with start 0 they fill the seven placeholders of
    // getInsertStatementQuery, and bindToStatement passes 1 so they land on positions 2 to 8,
    // after id.
    statement.bindStringOrNull(1 + start, model.getAppName());
    statement.bindStringOrNull(2 + start, model.getAppPkg());
    statement.bindStringOrNull(3 + start, model.getScore());
    statement.bindStringOrNull(4 + start, model.getReferrer());
    statement.bindStringOrNull(5 + start, model.getRecommend());
    // commentCount is bound as a long to match its INTEGER column; the string columns bind SQL
    // NULL when a getter returns null.
    statement.bindLong(6 + start, model.getCommentCount());
    statement.bindStringOrNull(7 + start, model.getAppIconUrl());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RecommendArticles model) {
    // Position 1 is id, the first of the eight placeholders in getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RecommendArticles model) {
    // The update query has nine placeholders: 1 to 8 set every column including id, and 9 is the
    // WHERE id, so the same id is bound twice and the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getAppName());
    statement.bindStringOrNull(3, model.getAppPkg());
    statement.bindStringOrNull(4, model.getScore());
    statement.bindStringOrNull(5, model.getReferrer());
    statement.bindStringOrNull(6, model.getRecommend());
    statement.bindLong(7, model.getCommentCount());
    statement.bindStringOrNull(8, model.getAppIconUrl());
    statement.bindLong(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RecommendArticles model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RecommendArticles model) {
    // A column that is missing from the cursor, or null in it, yields the cursor's default value
    // instead of an error.
    model.setId(cursor.getIntOrDefault("id"));
    model.setAppName(cursor.getStringOrDefault("appName"));
    model.setAppPkg(cursor.getStringOrDefault("appPkg"));
    model.setScore(cursor.getStringOrDefault("score"));
    model.setReferrer(cursor.getStringOrDefault("referrer"));
    model.setRecommend(cursor.getStringOrDefault("recommend"));
    model.setCommentCount(cursor.getIntOrDefault("commentCount"));
    model.setAppIconUrl(cursor.getStringOrDefault("appIconUrl"));
  }

  @Override
  public final boolean exists(RecommendArticles model, DatabaseWrapper wrapper) {
    // Short-circuits on an id of 0 or less, treating such a model as never saved without running
    // the count query; otherwise it checks for a row whose id matches.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(RecommendArticles.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RecommendArticles model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key alone identifies a row, so the clause holds a single id equality, which
    // exists uses for its count.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation repeatable on an existing database, and AUTOINCREMENT keeps
    // SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `recommend_article`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `appName` TEXT, `appPkg` TEXT, `score` TEXT, `referrer` TEXT, `recommend` TEXT, `commentCount` INTEGER, `appIconUrl` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `recommend_article`(`appName`,`appPkg`,`score`,`referrer`,`recommend`,`commentCount`,`appIconUrl`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `recommend_article` SET `id`=?,`appName`=?,`appPkg`=?,`score`=?,`referrer`=?,`recommend`=?,`commentCount`=?,`appIconUrl`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `recommend_article` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike the insert query above, this one supplies id explicitly; its eight values come from
    // bindToStatement.
    return "INSERT INTO `recommend_article`(`id`,`appName`,`appPkg`,`score`,`referrer`,`recommend`,`commentCount`,`appIconUrl`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`recommend_article`";
  }

  @Override
  public final RecommendArticles newInstance() {
    return new RecommendArticles();
  }

  @Override
  public final ModelSaver<RecommendArticles> createSingleModelSaver() {
    // The auto-increment saver fits because id is assigned by the database when a new model is
    // inserted.
    return new AutoIncrementModelSaver<RecommendArticles>();
  }
}
