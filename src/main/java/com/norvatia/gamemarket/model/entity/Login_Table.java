/*
 * Maps the Login model to the SQLite table user_login for DBFlow. Static Property objects name
 * each column, and the adapter methods copy fields between a Login and ContentValues, prepared
 * statements or a cursor. Saving uses AutoIncrementModelSaver: a new row leaves _id out of the
 * insert, SQLite assigns it, and updateAutoIncrement writes it back. Updates, deletes and exists
 * then key on that _id. Every bind method must place values in the same column order as its
 * matching SQL string below, because statement binding is positional.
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

public final class Login_Table extends ModelAdapter<Login> {

  /**
   * Primary key column; exists treats a value of 0 or less as a row never stored.
   */
  public static final Property<Integer> _id = new Property<>(Login.class, "_id");

  public static final Property<String> city = new Property<>(Login.class, "city");

  public static final Property<String> deviceId = new Property<>(Login.class, "deviceId");

  public static final Property<String> email = new Property<>(Login.class, "email");

  public static final Property<Integer> fansNum = new Property<>(Login.class, "fansNum");

  public static final Property<String> icon = new Property<>(Login.class, "icon");

  public static final Property<Integer> id = new Property<>(Login.class, "id");

  public static final Property<Integer> isWriter = new Property<>(Login.class, "isWriter");

  public static final Property<Integer> level = new Property<>(Login.class, "level");

  public static final Property<Integer> loginType = new Property<>(Login.class, "loginType");

  public static final Property<String> nickName = new Property<>(Login.class, "nickName");

  public static final Property<String> note = new Property<>(Login.class, "note");

  public static final Property<String> phone = new Property<>(Login.class, "phone");

  public static final Property<Integer> sex = new Property<>(Login.class, "sex");

  public static final Property<String> thirdPartyId = new Property<>(Login.class, "thirdPartyId");

  /**
   * The order matches the column order of getCompiledStatementQuery and getCreationQuery, starting
   * with _id.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, city, deviceId, email, fansNum, icon, id, isWriter, level, loginType, nickName, note, phone, sex, thirdPartyId};

  public Login_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Login> getModelClass() {
    return Login.class;
  }

  @Override
  public final Login newInstance() {
    return new Login();
  }

  @Override
  public final Property getProperty(String name) {
    // Normalizes the name to the backtick-quoted form the cases use, so both city and `city`
    // resolve to the city property; any other name falls to the default and throws.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`_id`":
        return _id;
      case "`city`":
        return city;
      case "`deviceId`":
        return deviceId;
      case "`email`":
        return email;
      case "`fansNum`":
        return fansNum;
      case "`icon`":
        return icon;
      case "`id`":
        return id;
      case "`isWriter`":
        return isWriter;
      case "`level`":
        return level;
      case "`loginType`":
        return loginType;
      case "`nickName`":
        return nickName;
      case "`note`":
        return note;
      case "`phone`":
        return phone;
      case "`sex`":
        return sex;
      case "`thirdPartyId`":
        return thirdPartyId;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(Login model, Number id) {
    // Receives the row id SQLite generated for the insert; intValue narrows it to the int type of
    // the _id field.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Login model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<Login> createSingleModelSaver() {
    // Selects DBFlow's saver for auto-increment keys, which works through getAutoIncrementingId
    // and updateAutoIncrement above.
    return new AutoIncrementModelSaver<Login>();
  }

  @Override
  public final String getTableName() {
    return "`user_login`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Login model) {
    // _id is not put here, so an insert built from these values lets SQLite assign the key;
    // bindToContentValues adds it when a full row is needed. Null strings are stored as SQL NULL,
    // and int fields are stored as numbers, 0 included.
    values.put("`city`", model.getCity() != null ? model.getCity() : null);
    values.put("`deviceId`", model.getDeviceId() != null ? model.getDeviceId() : null);
    values.put("`email`", model.getEmail() != null ? model.getEmail() : null);
    values.put("`fansNum`", model.getFansNum());
    values.put("`icon`", model.getIcon() != null ? model.getIcon() : null);
    values.put("`id`", model.getId());
    values.put("`isWriter`", model.getIsWriter());
    values.put("`level`", model.getLevel());
    values.put("`loginType`", model.getLoginType());
    values.put("`nickName`", model.getNickName() != null ? model.getNickName() : null);
    values.put("`note`", model.getNote() != null ? model.getNote() : null);
    values.put("`phone`", model.getPhone() != null ? model.getPhone() : null);
    values.put("`sex`", model.getSex());
    values.put("`thirdPartyId`", model.getThirdPartyId() != null ? model.getThirdPartyId() : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Login model) {
    // Puts _id first and then reuses the insert values, giving all 15 columns.
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Login model, int start) {
    // Each index is the column's position in getInsertStatementQuery plus start. With start 0,
    // city binds to placeholder 1 and thirdPartyId to 14. With start 1, as bindToStatement passes,
    // they shift to 2 and 15, which leaves placeholder 1 for _id.
    statement.bindStringOrNull(1 + start, model.getCity());
    statement.bindStringOrNull(2 + start, model.getDeviceId());
    statement.bindStringOrNull(3 + start, model.getEmail());
    statement.bindLong(4 + start, model.getFansNum());
    statement.bindStringOrNull(5 + start, model.getIcon());
    statement.bindLong(6 + start, model.getId());
    statement.bindLong(7 + start, model.getIsWriter());
    statement.bindLong(8 + start, model.getLevel());
    statement.bindLong(9 + start, model.getLoginType());
    statement.bindStringOrNull(10 + start, model.getNickName());
    statement.bindStringOrNull(11 + start, model.getNote());
    statement.bindStringOrNull(12 + start, model.getPhone());
    statement.bindLong(13 + start, model.getSex());
    statement.bindStringOrNull(14 + start, model.getThirdPartyId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Login model) {
    // Fills placeholder 1 of getCompiledStatementQuery with _id, then offsets the remaining
    // columns by one.
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Login model) {
    // Placeholders 1 to 15 are the SET list of getUpdateStatementQuery in column order, including
    // _id set to its own value. Placeholder 16 is the WHERE key, so an update rewrites only the
    // row whose _id matches the model.
    statement.bindLong(1, model.get_id());
    statement.bindStringOrNull(2, model.getCity());
    statement.bindStringOrNull(3, model.getDeviceId());
    statement.bindStringOrNull(4, model.getEmail());
    statement.bindLong(5, model.getFansNum());
    statement.bindStringOrNull(6, model.getIcon());
    statement.bindLong(7, model.getId());
    statement.bindLong(8, model.getIsWriter());
    statement.bindLong(9, model.getLevel());
    statement.bindLong(10, model.getLoginType());
    statement.bindStringOrNull(11, model.getNickName());
    statement.bindStringOrNull(12, model.getNote());
    statement.bindStringOrNull(13, model.getPhone());
    statement.bindLong(14, model.getSex());
    statement.bindStringOrNull(15, model.getThirdPartyId());
    statement.bindLong(16, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Login model) {
    // The single placeholder is the WHERE `_id`=? of getDeleteStatementQuery.
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Login model) {
    // Columns are read by name rather than by position. A column missing from the cursor or
    // holding NULL yields the default: 0 for ints and null for strings.
    model.set_id(cursor.getIntOrDefault("_id"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setDeviceId(cursor.getStringOrDefault("deviceId"));
    model.setEmail(cursor.getStringOrDefault("email"));
    model.setFansNum(cursor.getIntOrDefault("fansNum"));
    model.setIcon(cursor.getStringOrDefault("icon"));
    model.setId(cursor.getIntOrDefault("id"));
    model.setIsWriter(cursor.getIntOrDefault("isWriter"));
    model.setLevel(cursor.getIntOrDefault("level"));
    model.setLoginType(cursor.getIntOrDefault("loginType"));
    model.setNickName(cursor.getStringOrDefault("nickName"));
    model.setNote(cursor.getStringOrDefault("note"));
    model.setPhone(cursor.getStringOrDefault("phone"));
    model.setSex(cursor.getIntOrDefault("sex"));
    model.setThirdPartyId(cursor.getStringOrDefault("thirdPartyId"));
  }

  @Override
  public final boolean exists(Login model, DatabaseWrapper wrapper) {
    // A model with _id of 0 or less has not received a generated key, so the count query is
    // skipped and false is returned. Otherwise it counts rows matching the primary clause below.
    return model.get_id() > 0 && SQLite.selectCountOf()
    .from(Login.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Login model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is _id alone; the id column is an ordinary value and plays no part in row identity.
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Full-row insert with an explicit _id and 15 placeholders, filled by bindToStatement.
    return "INSERT INTO `user_login`(`_id`,`city`,`deviceId`,`email`,`fansNum`,`icon`,`id`,`isWriter`,`level`,`loginType`,`nickName`,`note`,`phone`,`sex`,`thirdPartyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run again without failing when the table already exists.
    // AUTOINCREMENT makes SQLite never reuse the _id of a deleted row.
    return "CREATE TABLE IF NOT EXISTS `user_login`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `city` TEXT, `deviceId` TEXT, `email` TEXT, `fansNum` INTEGER, `icon` TEXT, `id` INTEGER, `isWriter` INTEGER, `level` INTEGER, `loginType` INTEGER, `nickName` TEXT, `note` TEXT, `phone` TEXT, `sex` INTEGER, `thirdPartyId` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `user_login` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits _id and leaves 14 placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `user_login`(`city`,`deviceId`,`email`,`fansNum`,`icon`,`id`,`isWriter`,`level`,`loginType`,`nickName`,`note`,`phone`,`sex`,`thirdPartyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 16 placeholders: the 15 SET values, then the WHERE key, matching bindToUpdateStatement.
    return "UPDATE `user_login` SET `_id`=?,`city`=?,`deviceId`=?,`email`=?,`fansNum`=?,`icon`=?,`id`=?,`isWriter`=?,`level`=?,`loginType`=?,`nickName`=?,`note`=?,`phone`=?,`sex`=?,`thirdPartyId`=? WHERE `_id`=?";
  }
}
