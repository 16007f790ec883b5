/*
 * Maps GameComment objects to the comment SQLite table for DBFlow, keyed by an integer id that
 * SQLite assigns on insert. There are two insert paths: getInsertStatementQuery with
 * bindToInsertStatement leaves id out, while getCompiledStatementQuery with bindToStatement
 * supplies it. Both bind the other nine columns through the same method, shifted by a start
 * offset. The saver from createSingleModelSaver chooses between the paths and writes the new row
 * id back through updateAutoIncrement, and exists treats an id of zero or less as never saved.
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

public final class GameComment_Table extends ModelAdapter<GameComment> {
    /**
     * Primary Key
     **/
    public static final Property<Integer> id = new Property<Integer>(GameComment.class, "id");
    public static final Property<String> deviceId = new Property<String>(GameComment.class, "deviceId");
    public static final Property<String> deviceNo = new Property<String>(GameComment.class, "deviceNo");
    public static final Property<String> userId = new Property<String>(GameComment.class, "userId");
    public static final Property<String> time = new Property<String>(GameComment.class, "time");
    public static final Property<String> content = new Property<String>(GameComment.class, "content");
    public static final Property<String> nickName = new Property<String>(GameComment.class, "nickName");
    public static final Property<String> icon = new Property<String>(GameComment.class, "icon");
    public static final Property<Integer> score = new Property<Integer>(GameComment.class, "score");
    public static final Property<String> appPkg = new Property<String>(GameComment.class, "appPkg");

    /**
     * The order matches getCreationQuery, with id first and appPkg last.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, deviceId, deviceNo, userId, time, content, nickName, icon, score, appPkg};

    public GameComment_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<GameComment> getModelClass() {
        return GameComment.class;
    }

    @Override
    public final GameComment newInstance() {
        return new GameComment();
    }

    @Override
    public final Property getProperty(String columnName) {
        // A bare name is backtick-quoted, so "id" and "`id`" reach the same case; a name outside
        // this table throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`deviceId`": {
                return deviceId;
            }
            case "`deviceNo`": {
                return deviceNo;
            }
            case "`userId`": {
                return userId;
            }
            case "`time`": {
                return time;
            }
            case "`content`": {
                return content;
            }
            case "`nickName`": {
                return nickName;
            }
            case "`icon`": {
                return icon;
            }
            case "`score`": {
                return score;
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
    public final void updateAutoIncrement(GameComment model, Number id) {
        // The value is the row id the database returned for an insert, and intValue narrows it to
        // the int that the setter takes.
        model.setId(id.intValue());

    }

    @Override
    public final Number getAutoIncrementingId(GameComment model) {
        // This exposes the id stored under the column named by getAutoIncrementingColumnName, the
        // same value that getPrimaryConditionClause and exists read.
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
    public final void bindToContentValues(ContentValues values, GameComment model) {
        // id is written first and the other nine columns are added by delegation, so these
        // ContentValues carry a full row, while bindToInsertValues alone leaves id for SQLite to
        // assign.
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, GameComment model) {

        values.put("`deviceId`", model.getDeviceId());

        values.put("`deviceNo`", model.getDeviceNo());

        values.put("`userId`", model.getUserId());

        values.put("`time`", model.getTime());

        values.put("`content`", model.getContent());

        values.put("`nickName`", model.getNickName());

        values.put("`icon`", model.getIcon());

        values.put("`score`", model.getScore());

        values.put("`appPkg`", model.getAppPkg());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, GameComment model) {
        // id takes placeholder 1, and passing start 1 puts deviceId at 2 and appPkg at 10, filling
        // the ten ? of getCompiledStatementQuery.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GameComment model, int start) {
        // With start 0, these nine binds fill getInsertStatementQuery, from deviceId at 1 through
        // appPkg at 9; with start 1 they follow an id already bound at 1.
        statement.bindStringOrNull(1 + start, model.getDeviceId());
        statement.bindStringOrNull(2 + start, model.getDeviceNo());
        statement.bindStringOrNull(3 + start, model.getUserId());
        statement.bindStringOrNull(4 + start, model.getTime());
        statement.bindStringOrNull(5 + start, model.getContent());
        statement.bindStringOrNull(6 + start, model.getNickName());
        statement.bindStringOrNull(7 + start, model.getIcon());
        statement.bindLong(8 + start, model.getScore());
        statement.bindStringOrNull(9 + start, model.getAppPkg());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GameComment model) {
        // id fills SET placeholder 1 and again the WHERE placeholder 11, so the row keeps its key,
        // and the nine other columns take placeholders 2 to 10 in column order.
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getDeviceId());
        statement.bindStringOrNull(3, model.getDeviceNo());
        statement.bindStringOrNull(4, model.getUserId());
        statement.bindStringOrNull(5, model.getTime());
        statement.bindStringOrNull(6, model.getContent());
        statement.bindStringOrNull(7, model.getNickName());
        statement.bindStringOrNull(8, model.getIcon());
        statement.bindLong(9, model.getScore());
        statement.bindStringOrNull(10, model.getAppPkg());
        statement.bindLong(11, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GameComment model) {
        // This is the only placeholder of getDeleteStatementQuery, so deletion matches by id
        // alone.
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, GameComment model) {
        // Values are read by column name, so column order in the cursor does not matter; an absent
        // or null column yields the cursor's default.
        model.setId(cursor.getIntOrDefault("id"));
        model.setDeviceId(cursor.getStringOrDefault("deviceId"));
        model.setDeviceNo(cursor.getStringOrDefault("deviceNo"));
        model.setUserId(cursor.getStringOrDefault("userId"));
        model.setTime(cursor.getStringOrDefault("time"));
        model.setContent(cursor.getStringOrDefault("content"));
        model.setNickName(cursor.getStringOrDefault("nickName"));
        model.setIcon(cursor.getStringOrDefault("icon"));
        model.setScore(cursor.getIntOrDefault("score"));
        model.setAppPkg(cursor.getStringOrDefault("appPkg"));
    }

    @Override
    public final boolean exists(GameComment model, DatabaseWrapper wrapper) {
        // The id > 0 test short-circuits, so an id of 0 or less is reported absent without any
        // query; for example, a new comment with id 0 gives false and is inserted on save, while
        // id 7 runs a count over rows where id = 7.
        return model.getId() > 0 && SQLite.selectCountOf()
                .from(GameComment.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GameComment model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite assign each new row an id above every id the table has used,
        // so ids of deleted comments are not handed out again.
        return "CREATE TABLE IF NOT EXISTS `comment`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `deviceId` TEXT, `deviceNo` TEXT, `userId` TEXT, `time` TEXT, `content` TEXT, `nickName` TEXT, `icon` TEXT, `score` INTEGER, `appPkg` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`comment`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `comment` SET `id`=?,`deviceId`=?,`deviceNo`=?,`userId`=?,`time`=?,`content`=?,`nickName`=?,`icon`=?,`score`=?,`appPkg`=? WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `comment`(`deviceId`,`deviceNo`,`userId`,`time`,`content`,`nickName`,`icon`,`score`,`appPkg`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `comment`(`id`,`deviceId`,`deviceNo`,`userId`,`time`,`content`,`nickName`,`icon`,`score`,`appPkg`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `comment` WHERE `id`=?";
    }

    @Override
    public final ModelSaver<GameComment> createSingleModelSaver() {
        // This saver picks the insert path by whether getAutoIncrementingId holds a set id, and
        // then passes the row id the insert returns to updateAutoIncrement.
        return new AutoIncrementModelSaver<GameComment>();
    }
}
