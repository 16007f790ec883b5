/*
 * Maps AppDownloadModel objects to and from the game_download SQLite table for DBFlow. Each of the
 * fourteen columns has a Property constant. ALL_COLUMNS, getProperty, the creation, insert and
 * update SQL, toContentValues, both bind methods and loadFromCursor all list the columns in the
 * same order, so adding or renaming a column means changing every one of them together. The url
 * column is the primary key. buildUrlCondition turns it into the WHERE clause used by exists and
 * getPrimaryConditionClause, and the update and delete statements bind url as their key argument.
 */
package com.norvatia.gamemarket.db;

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

public final class AppDownloadModelAdapter extends ModelAdapter<AppDownloadModel> {

    /**
     * Column handles on AppDownloadModel. Each string name must match the column name in
     * getCreationQuery and the key that loadFromCursor reads, or queries built from these
     * properties will name columns that do not exist.
     */
    public static final Property<String> APP_NAME = new Property<>(AppDownloadModel.class, "appName");
    public static final Property<Long> USER_ID = new Property<>(AppDownloadModel.class, "userId");
    public static final Property<String> APP_PKG = new Property<>(AppDownloadModel.class, "appPkg");
    public static final Property<String> FILE_NAME = new Property<>(AppDownloadModel.class, "fileName");
    public static final Property<String> URL = new Property<>(AppDownloadModel.class, "url");
    public static final Property<String> SAVE_PATH = new Property<>(AppDownloadModel.class, "savePath");
    public static final Property<String> MD5 = new Property<>(AppDownloadModel.class, "md5");
    public static final Property<Long> FILE_SIZE = new Property<>(AppDownloadModel.class, "fileSize");
    public static final Property<Long> TOTAL_SIZE = new Property<>(AppDownloadModel.class, "totalSize");
    public static final Property<Integer> STATUS = new Property<>(AppDownloadModel.class, "status");
    public static final Property<String> ICON_URL = new Property<>(AppDownloadModel.class, "iconUrl");
    public static final Property<String> START_TIME = new Property<>(AppDownloadModel.class, "startTime");
    public static final Property<String> END_TIME = new Property<>(AppDownloadModel.class, "endTime");
    public static final Property<String> VERSION_NAME = new Property<>(AppDownloadModel.class, "versionName");

    /**
     * The array keeps the same order as the column list in getCompiledStatementQuery, and
     * getAllColumnProperties hands it out as is.
     */
    public static final IProperty[] ALL_COLUMNS = {APP_NAME, USER_ID, APP_PKG, FILE_NAME, URL, SAVE_PATH, MD5,
            FILE_SIZE, TOTAL_SIZE, STATUS, ICON_URL, START_TIME, END_TIME, VERSION_NAME};

    /**
     * Passes the definition of the database that owns the game_download table up to ModelAdapter.
     */
    public AppDownloadModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<AppDownloadModel> getModelClass() {
        return AppDownloadModel.class;
    }

    @Override
    public final String getTableName() {
        // The name is quoted with backticks, like every table and column name in this class's SQL
        // strings.
        return "`game_download`";
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks to a bare name, so both url and `url` reach the URL case. A
        // name outside the fourteen columns falls through to the default and throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`appName`": {
                return APP_NAME;
            }
            case "`userId`": {
                return USER_ID;
            }
            case "`appPkg`": {
                return APP_PKG;
            }
            case "`fileName`": {
                return FILE_NAME;
            }
            case "`url`": {
                return URL;
            }
            case "`savePath`": {
                return SAVE_PATH;
            }
            case "`md5`": {
                return MD5;
            }
            case "`fileSize`": {
                return FILE_SIZE;
            }
            case "`totalSize`": {
                return TOTAL_SIZE;
            }
            case "`status`": {
                return STATUS;
            }
            case "`iconUrl`": {
                return ICON_URL;
            }
            case "`startTime`": {
                return START_TIME;
            }
            case "`endTime`": {
                return END_TIME;
            }
            case "`versionName`": {
                return VERSION_NAME;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCreationQuery() {
        // No column has NOT NULL, so any value may be stored as SQL NULL. PRIMARY KEY(url) allows
        // only one row per download URL, so a second insert with an existing url breaks the key
        // constraint instead of adding a row.
        return "CREATE TABLE IF NOT EXISTS `game_download`(`appName` TEXT, `userId` INTEGER, `appPkg` TEXT, `fileName` TEXT, `url` TEXT, `savePath` TEXT, `md5` TEXT, `fileSize` INTEGER, `totalSize` INTEGER, `status` INTEGER, `iconUrl` TEXT, `startTime` TEXT, `endTime` TEXT, `versionName` TEXT, PRIMARY KEY(`url`))";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel, int offset) {
        // Binding is delegated so that callers can shift the placeholder indexes. With offset 0,
        // values fill placeholders 1 to 14 of getCompiledStatementQuery.
        bindToInsertStatementWithOffset(databaseStatement, appDownloadModel, offset);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, AppDownloadModel appDownloadModel) {
        // Used for ContentValues-based inserts. The backtick-quoted keys come from
        // toContentValues.
        toContentValues(contentValues, appDownloadModel);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AppDownloadModel appDownloadModel) {
        // Each value is read by column name rather than position, so the column order in the
        // cursor does not matter.
        appDownloadModel.setAppName(cursor.getStringOrDefault("appName"));
        // userId is the one read with an explicit null default, so a NULL stays null rather than
        // turning into a number. This matches the bindNumberOrNull write in both bind methods.
        appDownloadModel.setUserId(cursor.getLongOrDefault("userId", null));
        appDownloadModel.setAppPkg(cursor.getStringOrDefault("appPkg"));
        appDownloadModel.setFileName(cursor.getStringOrDefault("fileName"));
        appDownloadModel.setUrl(cursor.getStringOrDefault("url"));
        appDownloadModel.setSavePath(cursor.getStringOrDefault("savePath"));
        appDownloadModel.setMd5(cursor.getStringOrDefault("md5"));
        appDownloadModel.setFileSize(cursor.getLongOrDefault("fileSize"));
        appDownloadModel.setTotalSize(cursor.getLongOrDefault("totalSize"));
        appDownloadModel.setStatus(cursor.getIntOrDefault("status"));
        appDownloadModel.setIconUrl(cursor.getStringOrDefault("iconUrl"));
        appDownloadModel.setStartTime(cursor.getStringOrDefault("startTime"));
        appDownloadModel.setEndTime(cursor.getStringOrDefault("endTime"));
        appDownloadModel.setVersionName(cursor.getStringOrDefault("versionName"));
    }

    @Override
    public final boolean exists(AppDownloadModel appDownloadModel, DatabaseWrapper databaseWrapper) {
        // Costs one count query against the table each time it is called.
        return existsInDatabase(appDownloadModel, databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AppDownloadModel appDownloadModel) {
        // Only url identifies a row. Two models with the same url count as the same record,
        // whatever their other fields hold.
        return buildUrlCondition(appDownloadModel);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Fourteen placeholders in ALL_COLUMNS order. For example, url is the fifth and
        // versionName the fourteenth, the same positions bindToInsertStatementWithOffset uses.
        return "INSERT INTO `game_download`(`appName`,`userId`,`appPkg`,`fileName`,`url`,`savePath`,`md5`,`fileSize`,`totalSize`,`status`,`iconUrl`,`startTime`,`endTime`,`versionName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Fifteen placeholders: the fourteen SET values, then url for the WHERE clause. url is in
        // the SET list too, so an update writes the same key back to the row it located.
        return "UPDATE `game_download` SET `appName`=?,`userId`=?,`appPkg`=?,`fileName`=?,`url`=?,`savePath`=?,`md5`=?,`fileSize`=?,`totalSize`=?,`status`=?,`iconUrl`=?,`startTime`=?,`endTime`=?,`versionName`=? WHERE `url`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The single placeholder is filled by bindDeleteArgs with the model's url.
        return "DELETE FROM `game_download` WHERE `url`=?";
    }

    /**
     * Creates an empty model with no field set.
     */
    public final AppDownloadModel newModel() {
        return new AppDownloadModel();
    }

    @Override
    public AppDownloadModel newInstance() {
        // Hands out a fresh model through newModel.
        return newModel();
    }

    public final void toContentValues(ContentValues contentValues, AppDownloadModel appDownloadModel) {
        // The keys keep their backticks, matching the quoted column names in the SQL strings.
        contentValues.put("`appName`", appDownloadModel.getAppName());
        contentValues.put("`userId`", appDownloadModel.getUserId());
        contentValues.put("`appPkg`", appDownloadModel.getAppPkg());
        contentValues.put("`fileName`", appDownloadModel.getFileName());
        contentValues.put("`url`", appDownloadModel.getUrl());
        contentValues.put("`savePath`", appDownloadModel.getSavePath());
        contentValues.put("`md5`", appDownloadModel.getMd5());
        contentValues.put("`fileSize`", appDownloadModel.getFileSize());
        contentValues.put("`totalSize`", appDownloadModel.getTotalSize());
        contentValues.put("`status`", appDownloadModel.getStatus());
        contentValues.put("`iconUrl`", appDownloadModel.getIconUrl());
        contentValues.put("`startTime`", appDownloadModel.getStartTime());
        contentValues.put("`endTime`", appDownloadModel.getEndTime());
        contentValues.put("`versionName`", appDownloadModel.getVersionName());
    }

    public final void bindToInsertStatementWithOffset(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel, int offset) {
        // Each index is the column's position plus offset. For example, with offset 2, appName
        // binds at 3, url at 7 and versionName at 16.
        databaseStatement.bindStringOrNull(1 + offset, appDownloadModel.getAppName());
        // userId goes through bindNumberOrNull, so a null becomes SQL NULL. fileSize, totalSize
        // and status go through bindLong instead.
        databaseStatement.bindNumberOrNull(2 + offset, appDownloadModel.getUserId());
        databaseStatement.bindStringOrNull(3 + offset, appDownloadModel.getAppPkg());
        databaseStatement.bindStringOrNull(4 + offset, appDownloadModel.getFileName());
        databaseStatement.bindStringOrNull(5 + offset, appDownloadModel.getUrl());
        databaseStatement.bindStringOrNull(6 + offset, appDownloadModel.getSavePath());
        databaseStatement.bindStringOrNull(7 + offset, appDownloadModel.getMd5());
        // The positions of fileSize, totalSize and status here must stay equal to those in
        // bindUpdateArgs and getCompiledStatementQuery.
        databaseStatement.bindLong(8 + offset, appDownloadModel.getFileSize());
        databaseStatement.bindLong(9 + offset, appDownloadModel.getTotalSize());
        databaseStatement.bindLong(10 + offset, appDownloadModel.getStatus());
        databaseStatement.bindStringOrNull(11 + offset, appDownloadModel.getIconUrl());
        databaseStatement.bindStringOrNull(12 + offset, appDownloadModel.getStartTime());
        databaseStatement.bindStringOrNull(13 + offset, appDownloadModel.getEndTime());
        databaseStatement.bindStringOrNull(14 + offset, appDownloadModel.getVersionName());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel) {
        bindUpdateArgs(databaseStatement, appDownloadModel);
    }

    public final void bindUpdateArgs(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel) {
        // The indexes are fixed because the update has no offset. Positions 1 to 14 follow the SET
        // list, and position 15 binds url again for the WHERE clause.
        databaseStatement.bindStringOrNull(1, appDownloadModel.getAppName());
        databaseStatement.bindNumberOrNull(2, appDownloadModel.getUserId());
        databaseStatement.bindStringOrNull(3, appDownloadModel.getAppPkg());
        databaseStatement.bindStringOrNull(4, appDownloadModel.getFileName());
        databaseStatement.bindStringOrNull(5, appDownloadModel.getUrl());
        databaseStatement.bindStringOrNull(6, appDownloadModel.getSavePath());
        databaseStatement.bindStringOrNull(7, appDownloadModel.getMd5());
        databaseStatement.bindLong(8, appDownloadModel.getFileSize());
        databaseStatement.bindLong(9, appDownloadModel.getTotalSize());
        databaseStatement.bindLong(10, appDownloadModel.getStatus());
        databaseStatement.bindStringOrNull(11, appDownloadModel.getIconUrl());
        databaseStatement.bindStringOrNull(12, appDownloadModel.getStartTime());
        databaseStatement.bindStringOrNull(13, appDownloadModel.getEndTime());
        databaseStatement.bindStringOrNull(14, appDownloadModel.getVersionName());
        // WHERE `url`=?
        databaseStatement.bindStringOrNull(15, appDownloadModel.getUrl());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel) {
        bindDeleteArgs(databaseStatement, appDownloadModel);
    }

    public final void bindDeleteArgs(DatabaseStatement databaseStatement, AppDownloadModel appDownloadModel) {
        // Only the key is bound. A null url binds NULL, and url = NULL is never true in SQL, so no
        // row is deleted.
        databaseStatement.bindStringOrNull(1, appDownloadModel.getUrl());
    }

    public final boolean existsInDatabase(AppDownloadModel appDownloadModel, DatabaseWrapper databaseWrapper) {
        // Returns true when at least one row holds the model's url. The count query runs on the
        // given databaseWrapper, not on a connection of its own.
        return SQLite.selectCountOf().from(AppDownloadModel.class).where(buildUrlCondition(appDownloadModel)).hasData(databaseWrapper);
    }

    public final OperatorGroup buildUrlCondition(AppDownloadModel appDownloadModel) {
        // Builds an empty clause and ANDs a single equality on URL, so the condition depends only
        // on getUrl.
        OperatorGroup operatorGroup = (OperatorGroup.clause());
        operatorGroup.and(URL.eq(appDownloadModel.getUrl()));
        return operatorGroup;
    }
}
