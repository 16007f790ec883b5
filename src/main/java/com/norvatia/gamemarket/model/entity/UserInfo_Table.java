/*
 * Maps UserInfo objects to rows of the SQLite table user_info through DBFlow's ModelAdapter. The
 * static Property fields name the 18 columns for building queries. The bind methods copy model
 * getters into ContentValues or into the ? slots of the INSERT, UPDATE and DELETE strings at the
 * end. loadFromCursor copies a row back through the setters. ALL_COLUMN_PROPERTIES, both
 * bind-to-statement methods, the INSERT column list and the CREATE definition share one column
 * order, so a column added or moved must change all of them together. Rows are identified by _id
 * alone.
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

public final class UserInfo_Table extends ModelAdapter<UserInfo> {
    /**
     * _id is the primary key in getCreationQuery, and every WHERE clause here, including
     * getPrimaryConditionClause, matches on it; id is an ordinary column with no constraint.
     */
    public static final Property<Integer> _id = new Property<Integer>(UserInfo.class, "_id");

    public static final Property<Integer> id = new Property<Integer>(UserInfo.class, "id");

    public static final Property<String> thirdPartyId = new Property<String>(UserInfo.class, "thirdPartyId");

    public static final Property<Integer> level = new Property<Integer>(UserInfo.class, "level");

    public static final Property<String> password = new Property<String>(UserInfo.class, "password");

    public static final Property<String> note = new Property<String>(UserInfo.class, "note");

    public static final Property<String> icon = new Property<String>(UserInfo.class, "icon");

    public static final Property<String> nickName = new Property<String>(UserInfo.class, "nickName");

    public static final Property<String> email = new Property<String>(UserInfo.class, "email");

    public static final Property<String> phone = new Property<String>(UserInfo.class, "phone");

    public static final Property<Integer> sex = new Property<Integer>(UserInfo.class, "sex");

    public static final Property<String> city = new Property<String>(UserInfo.class, "city");

    public static final Property<Integer> fansNum = new Property<Integer>(UserInfo.class, "fansNum");

    public static final Property<Integer> isWriter = new Property<Integer>(UserInfo.class, "isWriter");

    public static final Property<String> bgImg = new Property<String>(UserInfo.class, "bgImg");

    public static final Property<Integer> loginType = new Property<Integer>(UserInfo.class, "loginType");

    public static final Property<String> realName = new Property<String>(UserInfo.class, "realName");

    public static final Property<String> identityCardNo = new Property<String>(UserInfo.class, "identityCardNo");

    /**
     * Holds the 18 columns in the same order as the INSERT column list and the table definition;
     * getAllColumnProperties returns this same array each time.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, id, thirdPartyId, level, password, note, icon, nickName, email, phone, sex, city, fansNum, isWriter, bgImg, loginType, realName, identityCardNo};

    public UserInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<UserInfo> getModelClass() {
        return UserInfo.class;
    }

    @Override
    public final String getTableName() {
        // The name comes back wrapped in backticks, the same quoting the SQL strings below use.
        return "`user_info`";
    }

    @Override
    public final UserInfo newInstance() {
        // Gives an empty model whose fields loadFromCursor then fills from a row.
        return new UserInfo();
    }

    @Override
    public final Property getProperty(String name) {
        // Brings the name into backtick-quoted form, so a plain name like nickName reaches the
        // quoted cases below; the String switch is case sensitive, so NickName falls to the
        // default and throws.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`_id`": {
                return _id;
            }
            case "`id`": {
                return id;
            }
            case "`thirdPartyId`": {
                return thirdPartyId;
            }
            case "`level`": {
                return level;
            }
            case "`password`": {
                return password;
            }
            case "`note`": {
                return note;
            }
            case "`icon`": {
                return icon;
            }
            case "`nickName`": {
                return nickName;
            }
            case "`email`": {
                return email;
            }
            case "`phone`": {
                return phone;
            }
            case "`sex`": {
                return sex;
            }
            case "`city`": {
                return city;
            }
            case "`fansNum`": {
                return fansNum;
            }
            case "`isWriter`": {
                return isWriter;
            }
            case "`bgImg`": {
                return bgImg;
            }
            case "`loginType`": {
                return loginType;
            }
            case "`realName`": {
                return realName;
            }
            case "`identityCardNo`": {
                return identityCardNo;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values,
            UserInfo model) {
        // Keys carry the same backticks as the column names in the SQL strings; a null string
        // getter is stored as a null entry in the map.
        values.put("`_id`", model.get_id());
        values.put("`id`", model.getId());
        values.put("`thirdPartyId`", model.getThirdPartyId());
        values.put("`level`", model.getLevel());
        values.put("`password`", model.getPassword());
        values.put("`note`", model.getNote());
        values.put("`icon`", model.getIcon());
        values.put("`nickName`", model.getNickName());
        values.put("`email`", model.getEmail());
        values.put("`phone`", model.getPhone());
        values.put("`sex`", model.getSex());
        values.put("`city`", model.getCity());
        values.put("`fansNum`", model.getFansNum());
        values.put("`isWriter`", model.getIsWriter());
        values.put("`bgImg`", model.getBgImg());
        values.put("`loginType`", model.getLoginType());
        values.put("`realName`", model.getRealName());
        values.put("`identityCardNo`", model.getIdentityCardNo());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
            UserInfo model, int start) {
        // Each slot is its column position plus start; with start 0, _id goes to slot 1 and
        // identityCardNo to slot 18, matching the INSERT column list in getCompiledStatementQuery.
        // bindStringOrNull binds SQL NULL when a getter returns null.
        statement.bindLong(1 + start, model.get_id());
        statement.bindLong(2 + start, model.getId());
        statement.bindStringOrNull(3 + start, model.getThirdPartyId());
        statement.bindLong(4 + start, model.getLevel());
        statement.bindStringOrNull(5 + start, model.getPassword());
        statement.bindStringOrNull(6 + start, model.getNote());
        statement.bindStringOrNull(7 + start, model.getIcon());
        statement.bindStringOrNull(8 + start, model.getNickName());
        statement.bindStringOrNull(9 + start, model.getEmail());
        statement.bindStringOrNull(10 + start, model.getPhone());
        statement.bindLong(11 + start, model.getSex());
        statement.bindStringOrNull(12 + start, model.getCity());
        statement.bindLong(13 + start, model.getFansNum());
        statement.bindLong(14 + start, model.getIsWriter());
        statement.bindStringOrNull(15 + start, model.getBgImg());
        statement.bindLong(16 + start, model.getLoginType());
        statement.bindStringOrNull(17 + start, model.getRealName());
        statement.bindStringOrNull(18 + start, model.getIdentityCardNo());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,
            UserInfo model) {
        // Slots 1 to 18 fill the SET list of getUpdateStatementQuery in table column order, _id
        // first.
        statement.bindLong(1, model.get_id());
        statement.bindLong(2, model.getId());
        statement.bindStringOrNull(3, model.getThirdPartyId());
        statement.bindLong(4, model.getLevel());
        statement.bindStringOrNull(5, model.getPassword());
        statement.bindStringOrNull(6, model.getNote());
        statement.bindStringOrNull(7, model.getIcon());
        statement.bindStringOrNull(8, model.getNickName());
        statement.bindStringOrNull(9, model.getEmail());
        statement.bindStringOrNull(10, model.getPhone());
        statement.bindLong(11, model.getSex());
        statement.bindStringOrNull(12, model.getCity());
        statement.bindLong(13, model.getFansNum());
        statement.bindLong(14, model.getIsWriter());
        statement.bindStringOrNull(15, model.getBgImg());
        statement.bindLong(16, model.getLoginType());
        statement.bindStringOrNull(17, model.getRealName());
        statement.bindStringOrNull(18, model.getIdentityCardNo());
        // Slot 19 is the WHERE `_id`=? placeholder; binding the same _id value here and in slot 1
        // means an update rewrites the row in place and leaves its key unchanged.
        statement.bindLong(19, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement,
            UserInfo model) {
        // The single placeholder in getDeleteStatementQuery is the _id match, so only the row with
        // this key is removed.
        statement.bindLong(1, model.get_id());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
            UserInfo model) {
        // Each column is looked up by name, so the column order of the cursor does not matter; the
        // OrDefault readers return a default instead of failing when a column is absent or NULL,
        // as for realName and identityCardNo in rows stored before Version6Migration added them.
        model.set_id(cursor.getIntOrDefault("_id"));
        model.setId(cursor.getIntOrDefault("id"));
        model.setThirdPartyId(cursor.getStringOrDefault("thirdPartyId"));
        model.setLevel(cursor.getIntOrDefault("level"));
        model.setPassword(cursor.getStringOrDefault("password"));
        model.setNote(cursor.getStringOrDefault("note"));
        model.setIcon(cursor.getStringOrDefault("icon"));
        model.setNickName(cursor.getStringOrDefault("nickName"));
        model.setEmail(cursor.getStringOrDefault("email"));
        model.setPhone(cursor.getStringOrDefault("phone"));
        model.setSex(cursor.getIntOrDefault("sex"));
        model.setCity(cursor.getStringOrDefault("city"));
        model.setFansNum(cursor.getIntOrDefault("fansNum"));
        model.setIsWriter(cursor.getIntOrDefault("isWriter"));
        model.setBgImg(cursor.getStringOrDefault("bgImg"));
        model.setLoginType(cursor.getIntOrDefault("loginType"));
        model.setRealName(cursor.getStringOrDefault("realName"));
        model.setIdentityCardNo(cursor.getStringOrDefault("identityCardNo"));
    }

    @Override
    public final boolean exists(UserInfo model,
            DatabaseWrapper wrapper) {
        // Counts rows whose _id equals the model's, using getPrimaryConditionClause; a row with
        // the same id but a different _id does not count as existing.
        return SQLite.selectCountOf().from(UserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(
            UserInfo model) {
        // The clause holds only _id, so adding another column here would change which rows exists
        // treats as the same record.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(_id.eq(model.get_id()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The 18 placeholders follow ALL_COLUMN_PROPERTIES order and are filled by
        // bindToInsertStatement at slots 1 + start through 18 + start.
        return "INSERT INTO `user_info`(`_id`,`id`,`thirdPartyId`,`level`,`password`,`note`,`icon`,`nickName`,`email`,`phone`,`sex`,`city`,`fansNum`,`isWriter`,`bgImg`,`loginType`,`realName`,`identityCardNo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves a table that already exists unchanged, so columns added to this
        // string never reach older databases; Version6Migration adds realName and identityCardNo
        // to such tables instead.
        return "CREATE TABLE IF NOT EXISTS `user_info`(`_id` INTEGER, `id` INTEGER, `thirdPartyId` TEXT, `level` INTEGER, `password` TEXT, `note` TEXT, `icon` TEXT, `nickName` TEXT, `email` TEXT, `phone` TEXT, `sex` INTEGER, `city` TEXT, `fansNum` INTEGER, `isWriter` INTEGER, `bgImg` TEXT, `loginType` INTEGER, `realName` TEXT, `identityCardNo` TEXT, PRIMARY KEY(`_id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `user_info` SET `_id`=?,`id`=?,`thirdPartyId`=?,`level`=?,`password`=?,`note`=?,`icon`=?,`nickName`=?,`email`=?,`phone`=?,`sex`=?,`city`=?,`fansNum`=?,`isWriter`=?,`bgImg`=?,`loginType`=?,`realName`=?,`identityCardNo`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `user_info` WHERE `_id`=?";
    }
}
