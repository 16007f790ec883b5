/*
 * Maps DownloadGame objects to rows of the game_download_history SQLite table for the DBFlow
 * library, with one row per appPkg because that column is the primary key. DBFlow's ModelAdapter
 * pairs each SQL string here with a binder: getCompiledStatementQuery with bindToInsertStatement,
 * getUpdateStatementQuery with bindToUpdateStatement, and getDeleteStatementQuery with
 * bindToDeleteStatement, while loadFromCursor turns query results back into objects. The twelve
 * columns appear in the same order in the property array, the creation query, every binder and
 * every placeholder list. Adding or reordering a column therefore means changing all of them
 * together.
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

public final class DownloadGame_Table extends ModelAdapter<DownloadGame> {
    /**
     * Each Property names one column for typed query building, as in appPkg.eq(...) in
     * getPrimaryConditionClause, and its string must match the column name in getCreationQuery.
     */
    public static final Property<String> apkMd5 = new Property<String>(DownloadGame.class, "apkMd5");
    public static final Property<String> apkUrl = new Property<String>(DownloadGame.class, "apkUrl");
    public static final Property<String> appIconUrl = new Property<String>(DownloadGame.class, "appIconUrl");
    public static final Property<String> appName = new Property<String>(DownloadGame.class, "appName");
    /**
     * Primary Key
     **/
    public static final Property<String> appPkg = new Property<String>(DownloadGame.class, "appPkg");
    public static final Property<Long> appSize = new Property<Long>(DownloadGame.class, "appSize");
    public static final Property<Integer> appVerCode = new Property<Integer>(DownloadGame.class, "appVerCode");
    public static final Property<String> appVerName = new Property<String>(DownloadGame.class, "appVerName");
    public static final Property<String> releaseTime = new Property<String>(DownloadGame.class, "releaseTime");
    public static final Property<Float> score = new Property<Float>(DownloadGame.class, "score");
    public static final Property<String> gameTypeList = new Property<String>(DownloadGame.class, "gameTypeList");
    public static final Property<Integer> isCollect = new Property<Integer>(DownloadGame.class, "isCollect");

    /**
     * The order matches the column order of getCreationQuery and of the insert placeholders, with
     * appPkg fifth.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {apkMd5, apkUrl, appIconUrl, appName, appPkg, appSize, appVerCode, appVerName, releaseTime, score, gameTypeList, isCollect};

    public DownloadGame_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DownloadGame> getModelClass() {
        return DownloadGame.class;
    }

    @Override
    public final DownloadGame newInstance() {
        return new DownloadGame();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "appPkg" and "`appPkg`" reach the same
        // case; any other name, including a column of another table, throws
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`apkMd5`": {
                return apkMd5;
            }
            case "`apkUrl`": {
                return apkUrl;
            }
            case "`appIconUrl`": {
                return appIconUrl;
            }
            case "`appName`": {
                return appName;
            }
            case "`appPkg`": {
                return appPkg;
            }
            case "`appSize`": {
                return appSize;
            }
            case "`appVerCode`": {
                return appVerCode;
            }
            case "`appVerName`": {
                return appVerName;
            }
            case "`releaseTime`": {
                return releaseTime;
            }
            case "`score`": {
                return score;
            }
            case "`gameTypeList`": {
                return gameTypeList;
            }
            case "`isCollect`": {
                return isCollect;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * The keys are quoted column names, and all twelve columns are written, including appPkg,
     * because this table has no auto-increment column to leave out.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, DownloadGame model) {

        values.put("`apkMd5`", model.getApkMd5());

        values.put("`apkUrl`", model.getApkUrl());

        values.put("`appIconUrl`", model.getAppIconUrl());

        values.put("`appName`", model.getAppName());

        values.put("`appPkg`", model.getAppPkg());

        values.put("`appSize`", model.getAppSize());

        values.put("`appVerCode`", model.getAppVerCode());

        values.put("`appVerName`", model.getAppVerName());

        values.put("`releaseTime`", model.getReleaseTime());

        values.put("`score`", model.getScore());

        values.put("`gameTypeList`", model.getGameTypeList());

        values.put("`isCollect`", model.getIsCollect());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DownloadGame model, int start) {
        // start shifts every index: with start 0, apkMd5 takes placeholder 1 and isCollect takes
        // placeholder 12, matching the twelve ? in getCompiledStatementQuery; a caller that binds
        // its own leading values passes their count as start.
        statement.bindStringOrNull(1 + start, model.getApkMd5());
        statement.bindStringOrNull(2 + start, model.getApkUrl());
        statement.bindStringOrNull(3 + start, model.getAppIconUrl());
        statement.bindStringOrNull(4 + start, model.getAppName());
        statement.bindStringOrNull(5 + start, model.getAppPkg());
        // Numeric columns use bindLong and bindDouble rather than the null-tolerant string binder,
        // and score is widened from float to double for the REAL column.
        statement.bindLong(6 + start, model.getAppSize());
        statement.bindLong(7 + start, model.getAppVerCode());
        statement.bindStringOrNull(8 + start, model.getAppVerName());
        statement.bindStringOrNull(9 + start, model.getReleaseTime());
        statement.bindDouble(10 + start, model.getScore());
        statement.bindStringOrNull(11 + start, model.getGameTypeList());
        statement.bindLong(12 + start, model.getIsCollect());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DownloadGame model) {
        // Placeholders 1 to 12 fill the SET list in column order and placeholder 13 fills WHERE
        // `appPkg`=?, so appPkg is bound twice with the same value; this statement cannot change a
        // row's key, and a model whose appPkg has no row updates nothing.
        statement.bindStringOrNull(1, model.getApkMd5());
        statement.bindStringOrNull(2, model.getApkUrl());
        statement.bindStringOrNull(3, model.getAppIconUrl());
        statement.bindStringOrNull(4, model.getAppName());
        statement.bindStringOrNull(5, model.getAppPkg());
        statement.bindLong(6, model.getAppSize());
        statement.bindLong(7, model.getAppVerCode());
        statement.bindStringOrNull(8, model.getAppVerName());
        statement.bindStringOrNull(9, model.getReleaseTime());
        statement.bindDouble(10, model.getScore());
        statement.bindStringOrNull(11, model.getGameTypeList());
        statement.bindLong(12, model.getIsCollect());
        // This bind must stay last because it fills the thirteenth placeholder, the WHERE key, in
        // getUpdateStatementQuery.
        statement.bindStringOrNull(13, model.getAppPkg());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DownloadGame model) {
        // This is the only placeholder in getDeleteStatementQuery, so deletion matches by appPkg
        // alone and ignores every other field of the model.
        statement.bindStringOrNull(1, model.getAppPkg());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DownloadGame model) {
        // Each value is read by column name rather than position, so the cursor may hold the
        // columns in any order; a column that is absent or null gives the setter the cursor's
        // default instead of throwing.
        model.setApkMd5(cursor.getStringOrDefault("apkMd5"));
        model.setApkUrl(cursor.getStringOrDefault("apkUrl"));
        model.setAppIconUrl(cursor.getStringOrDefault("appIconUrl"));
        model.setAppName(cursor.getStringOrDefault("appName"));
        model.setAppPkg(cursor.getStringOrDefault("appPkg"));
        model.setAppSize(cursor.getLongOrDefault("appSize"));
        model.setAppVerCode(cursor.getIntOrDefault("appVerCode"));
        model.setAppVerName(cursor.getStringOrDefault("appVerName"));
        model.setReleaseTime(cursor.getStringOrDefault("releaseTime"));
        model.setScore(cursor.getFloatOrDefault("score"));
        model.setGameTypeList(cursor.getStringOrDefault("gameTypeList"));
        model.setIsCollect(cursor.getIntOrDefault("isCollect"));
    }

    @Override
    public final boolean exists(DownloadGame model, DatabaseWrapper wrapper) {
        // This counts rows whose appPkg equals the model's and is true when some row matches. No
        // in-memory pre-check comes first, so every call queries the database.
        return SQLite.selectCountOf()
                .from(DownloadGame.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DownloadGame model) {
        // The clause holds only appPkg = ?, matching the primary key declared in getCreationQuery;
        // exists builds its WHERE from it.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(appPkg.eq(model.getAppPkg()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this harmless on a database that already has the table, but it never
        // alters that table's columns. PRIMARY KEY(appPkg) allows one row per package, so a plain
        // insert of an already stored package violates the constraint; callers should check exists
        // or update instead.
        return "CREATE TABLE IF NOT EXISTS `game_download_history`(`apkMd5` TEXT, `apkUrl` TEXT, `appIconUrl` TEXT, `appName` TEXT, `appPkg` TEXT, `appSize` INTEGER, `appVerCode` INTEGER, `appVerName` TEXT, `releaseTime` TEXT, `score` REAL, `gameTypeList` TEXT, `isCollect` INTEGER, PRIMARY KEY(`appPkg`))";
    }

    @Override
    public final String getTableName() {
        return "`game_download_history`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `game_download_history` SET `apkMd5`=?,`apkUrl`=?,`appIconUrl`=?,`appName`=?,`appPkg`=?,`appSize`=?,`appVerCode`=?,`appVerName`=?,`releaseTime`=?,`score`=?,`gameTypeList`=?,`isCollect`=? WHERE `appPkg`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `game_download_history`(`apkMd5`,`apkUrl`,`appIconUrl`,`appName`,`appPkg`,`appSize`,`appVerCode`,`appVerName`,`releaseTime`,`score`,`gameTypeList`,`isCollect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `game_download_history` WHERE `appPkg`=?";
    }
}
