/*
 * Maps the GameDetail model onto the SQLite table game_detail for the DBFlow library. Each model
 * field has a typed Property column handle, and the adapter turns a model into bound statement
 * parameters or ContentValues and turns a cursor row back into a model. The insert and update SQL
 * text and the bind methods share one fixed column order, so a placeholder's position decides
 * which field it receives. Rows are identified only by appPkg, the primary key, which drives the
 * delete, the update WHERE clause, the exists check and the primary condition clause. Reads in
 * loadFromCursor go by column name, so they do not depend on that order.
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

/**
 * Adapter between GameDetail objects and the game_detail table, extending DBFlow's ModelAdapter;
 * its property list, SQL strings and bind methods must stay in step, so adding, removing or
 * reordering a column means editing every one of them together.
 */
public final class GameDetail_Table extends ModelAdapter<GameDetail> {


    /**
     * Each Property is a typed column handle tied to GameDetail.class that query builders use to
     * write conditions such as appPkg.eq(...); the string must equal the column name used in the
     * SQL text and in loadFromCursor, or lookups and conditions will point at a different or
     * missing column.
     */
    public static final Property<Integer> appId = new Property<Integer>(GameDetail.class, "appId");
    public static final Property<Integer> downloadCount = new Property<Integer>(GameDetail.class, "downloadCount");
    public static final Property<Integer> commentCount = new Property<Integer>(GameDetail.class, "commentCount");
    /**
     * The only Double column; it is stored as REAL, written with bindDouble and read back with
     * getDoubleOrDefault, unlike the Integer columns that go through bindLong and getIntOrDefault.
     */
    public static final Property<Double> score = new Property<Double>(GameDetail.class, "score");
    public static final Property<Integer> isCollect = new Property<Integer>(GameDetail.class, "isCollect");
    public static final Property<Integer> isDownload = new Property<Integer>(GameDetail.class, "isDownload");
    public static final Property<Integer> isThumb = new Property<Integer>(GameDetail.class, "isThumb");
    public static final Property<Integer> thumbCount = new Property<Integer>(GameDetail.class, "thumbCount");
    public static final Property<Integer> myCommentCount = new Property<Integer>(GameDetail.class, "myCommentCount");
    public static final Property<Integer> id = new Property<Integer>(GameDetail.class, "id");
    public static final Property<Integer> tag = new Property<Integer>(GameDetail.class, "tag");
    public static final Property<Integer> hasAccredit = new Property<Integer>(GameDetail.class, "hasAccredit");
    public static final Property<String> adImageList = new Property<String>(GameDetail.class, "adImageList");
    public static final Property<String> appImageUrl = new Property<String>(GameDetail.class, "appImageUrl");
    public static final Property<String> accreditUrl = new Property<String>(GameDetail.class, "accreditUrl");
    public static final Property<String> removeChannel = new Property<String>(GameDetail.class, "removeChannel");
    public static final Property<String> releaseTime = new Property<String>(GameDetail.class, "releaseTime");
    public static final Property<Integer> isAcross = new Property<Integer>(GameDetail.class, "isAcross");
    public static final Property<String> imageInfoListJson = new Property<String>(GameDetail.class, "imageInfoListJson");
    public static final Property<String> imageList = new Property<String>(GameDetail.class, "imageList");
    public static final Property<Integer> cid = new Property<Integer>(GameDetail.class, "cid");
    public static final Property<String> appImage = new Property<String>(GameDetail.class, "appImage");
    public static final Property<String> appIcon = new Property<String>(GameDetail.class, "appIcon");
    public static final Property<String> apkMd5 = new Property<String>(GameDetail.class, "apkMd5");
    public static final Property<String> appIconUrl = new Property<String>(GameDetail.class, "appIconUrl");
    public static final Property<String> imgTypesJson = new Property<String>(GameDetail.class, "imgTypesJson");
    /**
     * Primary key of the table, so it is the column every identity-based operation here (delete,
     * update WHERE, exists, getPrimaryConditionClause) compares against.
     */
    public static final Property<String> appPkg = new Property<String>(GameDetail.class, "appPkg");
    public static final Property<String> addChannel = new Property<String>(GameDetail.class, "addChannel");
    public static final Property<String> apkUrl = new Property<String>(GameDetail.class, "apkUrl");
    public static final Property<String> appName = new Property<String>(GameDetail.class, "appName");
    public static final Property<Integer> hasPay = new Property<Integer>(GameDetail.class, "hasPay");
    public static final Property<Integer> hasJoin = new Property<Integer>(GameDetail.class, "hasJoin");
    public static final Property<Integer> type3D = new Property<Integer>(GameDetail.class, "type3D");
    public static final Property<String> appVerName = new Property<String>(GameDetail.class, "appVerName");
    public static final Property<Integer> appView = new Property<Integer>(GameDetail.class, "appView");
    public static final Property<String> appOrign = new Property<String>(GameDetail.class, "appOrign");
    public static final Property<Integer> appStatus = new Property<Integer>(GameDetail.class, "appStatus");
    public static final Property<Integer> appSize = new Property<Integer>(GameDetail.class, "appSize");
    public static final Property<String> appIntro = new Property<String>(GameDetail.class, "appIntro");
    public static final Property<String> appContent = new Property<String>(GameDetail.class, "appContent");
    public static final Property<Integer> appLevel = new Property<Integer>(GameDetail.class, "appLevel");
    public static final Property<String> opType = new Property<String>(GameDetail.class, "opType");
    public static final Property<Integer> langType = new Property<Integer>(GameDetail.class, "langType");
    public static final Property<String> onlineTime = new Property<String>(GameDetail.class, "onlineTime");
    public static final Property<Integer> appVerCode = new Property<Integer>(GameDetail.class, "appVerCode");
    public static final Property<String> outTime = new Property<String>(GameDetail.class, "outTime");
    public static final Property<String> appDesc = new Property<String>(GameDetail.class, "appDesc");
    public static final Property<String> config3D = new Property<String>(GameDetail.class, "config3D");
    public static final Property<String> devCompany = new Property<String>(GameDetail.class, "devCompany");
    /**
     * Unlike the other has-prefixed columns, this one is a String property and a TEXT column, so
     * it is bound with bindStringOrNull and read with getStringOrDefault.
     */
    public static final Property<String> hasAD = new Property<String>(GameDetail.class, "hasAD");
    public static final Property<String> appEgName = new Property<String>(GameDetail.class, "appEgName");
    public static final Property<String> rejectTime = new Property<String>(GameDetail.class, "rejectTime");
    public static final Property<String> accredit = new Property<String>(GameDetail.class, "accredit");
    public static final Property<String> pinyin = new Property<String>(GameDetail.class, "pinyin");
    public static final Property<String> appKeys = new Property<String>(GameDetail.class, "appKeys");
    public static final Property<String> appType = new Property<String>(GameDetail.class, "appType");

    /**
     * Lists all 56 column handles in the same order as the columns in the CREATE, INSERT and
     * UPDATE SQL; the same array instance is handed out by getAllColumnProperties, so callers
     * share it rather than getting a fresh copy.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{appId, downloadCount, commentCount, score, isCollect, isDownload, isThumb, thumbCount, myCommentCount, id, tag, hasAccredit, adImageList, appImageUrl, accreditUrl, removeChannel, releaseTime, isAcross, imageInfoListJson, imageList, cid, appImage, appIcon, apkMd5, appIconUrl, imgTypesJson, appPkg, addChannel, apkUrl, appName, hasPay, hasJoin, type3D, appVerName, appView, appOrign, appStatus, appSize, appIntro, appContent, appLevel, opType, langType, onlineTime, appVerCode, outTime, appDesc, config3D, devCompany, hasAD, appEgName, rejectTime, accredit, pinyin, appKeys, appType};

    /**
     * Ties the adapter to the database definition passed in; the base class keeps it, and this
     * class adds no state of its own beyond the static column handles.
     */
    public GameDetail_Table(DatabaseDefinition definition) {
        super(definition);
    }

    /**
     * Tells the base adapter which model type it serves, so queries built against GameDetail.class
     * are routed here.
     */
    @Override
    public final Class<GameDetail> getModelClass() {
        return GameDetail.class;
    }

    /**
     * Supplies the empty object that the base adapter fills through loadFromCursor when it turns
     * query rows into models; it relies on GameDetail having a no-argument constructor.
     */
    @Override
    public final GameDetail newInstance() {
        return new GameDetail();
    }

    /**
     * Resolves a column name to its Property handle, accepting the name with or without backticks
     * because it is normalised first.
     */
    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "appId" and "`appId`" reach the
        // same case below; every case label is therefore written in its quoted form.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        // String switch over the 56 quoted column names; each case returns the matching static
        // handle, and the list must grow or shrink with the columns.
        switch (columnName) {
            case "`appId`": {
                return appId;
            }
            case "`downloadCount`": {
                return downloadCount;
            }
            case "`commentCount`": {
                return commentCount;
            }
            case "`score`": {
                return score;
            }
            case "`isCollect`": {
                return isCollect;
            }
            case "`isDownload`": {
                return isDownload;
            }
            case "`isThumb`": {
                return isThumb;
            }
            case "`thumbCount`": {
                return thumbCount;
            }
            case "`myCommentCount`": {
                return myCommentCount;
            }
            case "`id`": {
                return id;
            }
            case "`tag`": {
                return tag;
            }
            case "`hasAccredit`": {
                return hasAccredit;
            }
            case "`adImageList`": {
                return adImageList;
            }
            case "`appImageUrl`": {
                return appImageUrl;
            }
            case "`accreditUrl`": {
                return accreditUrl;
            }
            case "`removeChannel`": {
                return removeChannel;
            }
            case "`releaseTime`": {
                return releaseTime;
            }
            case "`isAcross`": {
                return isAcross;
            }
            case "`imageInfoListJson`": {
                return imageInfoListJson;
            }
            case "`imageList`": {
                return imageList;
            }
            case "`cid`": {
                return cid;
            }
            case "`appImage`": {
                return appImage;
            }
            case "`appIcon`": {
                return appIcon;
            }
            case "`apkMd5`": {
                return apkMd5;
            }
            case "`appIconUrl`": {
                return appIconUrl;
            }
            case "`imgTypesJson`": {
                return imgTypesJson;
            }
            case "`appPkg`": {
                return appPkg;
            }
            case "`addChannel`": {
                return addChannel;
            }
            case "`apkUrl`": {
                return apkUrl;
            }
            case "`appName`": {
                return appName;
            }
            case "`hasPay`": {
                return hasPay;
            }
            case "`hasJoin`": {
                return hasJoin;
            }
            case "`type3D`": {
                return type3D;
            }
            case "`appVerName`": {
                return appVerName;
            }
            case "`appView`": {
                return appView;
            }
            case "`appOrign`": {
                return appOrign;
            }
            case "`appStatus`": {
                return appStatus;
            }
            case "`appSize`": {
                return appSize;
            }
            case "`appIntro`": {
                return appIntro;
            }
            case "`appContent`": {
                return appContent;
            }
            case "`appLevel`": {
                return appLevel;
            }
            case "`opType`": {
                return opType;
            }
            case "`langType`": {
                return langType;
            }
            case "`onlineTime`": {
                return onlineTime;
            }
            case "`appVerCode`": {
                return appVerCode;
            }
            case "`outTime`": {
                return outTime;
            }
            case "`appDesc`": {
                return appDesc;
            }
            case "`config3D`": {
                return config3D;
            }
            case "`devCompany`": {
                return devCompany;
            }
            case "`hasAD`": {
                return hasAD;
            }
            case "`appEgName`": {
                return appEgName;
            }
            case "`rejectTime`": {
                return rejectTime;
            }
            case "`accredit`": {
                return accredit;
            }
            case "`pinyin`": {
                return pinyin;
            }
            case "`appKeys`": {
                return appKeys;
            }
            case "`appType`": {
                return appType;
            }
            // Any name that is not one of this table's columns, including one from another table,
            // ends here instead of returning null.
            default:
                // Failing loudly here surfaces a wrong column name at the call site rather than
                // producing a query against a column that does not exist.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Returns the shared static array, so any code that writes into the returned array changes it
     * for every later caller.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Fills ContentValues for an insert through the key-value API instead of a compiled statement;
     * keys carry the same backtick quoting as the SQL text, and all 56 columns are written,
     * including appPkg.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, GameDetail model) {
        // Each put pairs a quoted column name with its getter, so order does not matter here,
        // unlike the positional binds below.
        values.put("`appId`", model.getAppId());
        values.put("`downloadCount`", model.getDownloadCount());
        values.put("`commentCount`", model.getCommentCount());
        // score is put as a floating-point value to match its REAL column.
        values.put("`score`", model.getScore());
        values.put("`isCollect`", model.getIsCollect());
        values.put("`isDownload`", model.getIsDownload());
        values.put("`isThumb`", model.getIsThumb());
        values.put("`thumbCount`", model.getThumbCount());
        values.put("`myCommentCount`", model.getMyCommentCount());
        values.put("`id`", model.getId());
        values.put("`tag`", model.getTag());
        values.put("`hasAccredit`", model.getHasAccredit());
        values.put("`adImageList`", model.getAdImageList());
        values.put("`appImageUrl`", model.getAppImageUrl());
        values.put("`accreditUrl`", model.getAccreditUrl());
        values.put("`removeChannel`", model.getRemoveChannel());
        values.put("`releaseTime`", model.getReleaseTime());
        values.put("`isAcross`", model.getIsAcross());
        values.put("`imageInfoListJson`", model.getImageInfoListJson());
        values.put("`imageList`", model.getImageList());
        values.put("`cid`", model.getCid());
        values.put("`appImage`", model.getAppImage());
        values.put("`appIcon`", model.getAppIcon());
        values.put("`apkMd5`", model.getApkMd5());
        values.put("`appIconUrl`", model.getAppIconUrl());
        values.put("`imgTypesJson`", model.getImgTypesJson());
        values.put("`appPkg`", model.getAppPkg());
        values.put("`addChannel`", model.getAddChannel());
        values.put("`apkUrl`", model.getApkUrl());
        values.put("`appName`", model.getAppName());
        values.put("`hasPay`", model.getHasPay());
        values.put("`hasJoin`", model.getHasJoin());
        values.put("`type3D`", model.getType3D());
        values.put("`appVerName`", model.getAppVerName());
        values.put("`appView`", model.getAppView());
        values.put("`appOrign`", model.getAppOrign());
        values.put("`appStatus`", model.getAppStatus());
        values.put("`appSize`", model.getAppSize());
        values.put("`appIntro`", model.getAppIntro());
        values.put("`appContent`", model.getAppContent());
        values.put("`appLevel`", model.getAppLevel());
        values.put("`opType`", model.getOpType());
        values.put("`langType`", model.getLangType());
        values.put("`onlineTime`", model.getOnlineTime());
        values.put("`appVerCode`", model.getAppVerCode());
        values.put("`outTime`", model.getOutTime());
        values.put("`appDesc`", model.getAppDesc());
        values.put("`config3D`", model.getConfig3D());
        values.put("`devCompany`", model.getDevCompany());
        values.put("`hasAD`", model.getHasAD());
        values.put("`appEgName`", model.getAppEgName());
        values.put("`rejectTime`", model.getRejectTime());
        values.put("`accredit`", model.getAccredit());
        values.put("`pinyin`", model.getPinyin());
        values.put("`appKeys`", model.getAppKeys());
        values.put("`appType`", model.getAppType());
    }

    /**
     * Binds one model into the INSERT compiled from getCompiledStatementQuery; indexes are 1-based
     * and shifted by start, so with start 0 appId goes to placeholder 1 and appType to 56, and
     * with start 56 they go to 57 and 112.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GameDetail model, int start) {
        // Integer-valued fields are all bound through bindLong, matching their INTEGER columns.
        statement.bindLong(1 + start, model.getAppId());
        statement.bindLong(2 + start, model.getDownloadCount());
        statement.bindLong(3 + start, model.getCommentCount());
        // Placeholder 4 corresponds to score, the fourth column of the INSERT list, so it is bound
        // as a double.
        statement.bindDouble(4 + start, model.getScore());
        statement.bindLong(5 + start, model.getIsCollect());
        statement.bindLong(6 + start, model.getIsDownload());
        statement.bindLong(7 + start, model.getIsThumb());
        statement.bindLong(8 + start, model.getThumbCount());
        statement.bindLong(9 + start, model.getMyCommentCount());
        statement.bindLong(10 + start, model.getId());
        statement.bindLong(11 + start, model.getTag());
        statement.bindLong(12 + start, model.getHasAccredit());
        // bindStringOrNull binds SQL NULL when the getter returns null, so string columns can hold
        // missing values, whereas the numeric binds always write a number.
        statement.bindStringOrNull(13 + start, model.getAdImageList());
        statement.bindStringOrNull(14 + start, model.getAppImageUrl());
        statement.bindStringOrNull(15 + start, model.getAccreditUrl());
        statement.bindStringOrNull(16 + start, model.getRemoveChannel());
        statement.bindStringOrNull(17 + start, model.getReleaseTime());
        statement.bindLong(18 + start, model.getIsAcross());
        statement.bindStringOrNull(19 + start, model.getImageInfoListJson());
        statement.bindStringOrNull(20 + start, model.getImageList());
        statement.bindLong(21 + start, model.getCid());
        statement.bindStringOrNull(22 + start, model.getAppImage());
        statement.bindStringOrNull(23 + start, model.getAppIcon());
        statement.bindStringOrNull(24 + start, model.getApkMd5());
        statement.bindStringOrNull(25 + start, model.getAppIconUrl());
        statement.bindStringOrNull(26 + start, model.getImgTypesJson());
        // Placeholder 27 carries appPkg, the primary key; inserting a second model with the same
        // appPkg will conflict with the existing row.
        statement.bindStringOrNull(27 + start, model.getAppPkg());
        statement.bindStringOrNull(28 + start, model.getAddChannel());
        statement.bindStringOrNull(29 + start, model.getApkUrl());
        statement.bindStringOrNull(30 + start, model.getAppName());
        statement.bindLong(31 + start, model.getHasPay());
        statement.bindLong(32 + start, model.getHasJoin());
        statement.bindLong(33 + start, model.getType3D());
        statement.bindStringOrNull(34 + start, model.getAppVerName());
        statement.bindLong(35 + start, model.getAppView());
        statement.bindStringOrNull(36 + start, model.getAppOrign());
        statement.bindLong(37 + start, model.getAppStatus());
        statement.bindLong(38 + start, model.getAppSize());
        statement.bindStringOrNull(39 + start, model.getAppIntro());
        statement.bindStringOrNull(40 + start, model.getAppContent());
        statement.bindLong(41 + start, model.getAppLevel());
        statement.bindStringOrNull(42 + start, model.getOpType());
        statement.bindLong(43 + start, model.getLangType());
        statement.bindStringOrNull(44 + start, model.getOnlineTime());
        statement.bindLong(45 + start, model.getAppVerCode());
        statement.bindStringOrNull(46 + start, model.getOutTime());
        statement.bindStringOrNull(47 + start, model.getAppDesc());
        statement.bindStringOrNull(48 + start, model.getConfig3D());
        statement.bindStringOrNull(49 + start, model.getDevCompany());
        statement.bindStringOrNull(50 + start, model.getHasAD());
        statement.bindStringOrNull(51 + start, model.getAppEgName());
        statement.bindStringOrNull(52 + start, model.getRejectTime());
        statement.bindStringOrNull(53 + start, model.getAccredit());
        statement.bindStringOrNull(54 + start, model.getPinyin());
        statement.bindStringOrNull(55 + start, model.getAppKeys());
        statement.bindStringOrNull(56 + start, model.getAppType());
    }

    /**
     * Binds the 57 placeholders of getUpdateStatementQuery: positions 1 to 56 follow the SET list
     * in column order and position 57 fills the WHERE clause, so the indexes here are not shifted
     * by any offset.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GameDetail model) {
        // Positions 1 to 56 must mirror the insert binding order, since the SET list names the
        // columns in the same order as the INSERT column list.
        statement.bindLong(1, model.getAppId());
        statement.bindLong(2, model.getDownloadCount());
        statement.bindLong(3, model.getCommentCount());
        statement.bindDouble(4, model.getScore());
        statement.bindLong(5, model.getIsCollect());
        statement.bindLong(6, model.getIsDownload());
        statement.bindLong(7, model.getIsThumb());
        statement.bindLong(8, model.getThumbCount());
        statement.bindLong(9, model.getMyCommentCount());
        statement.bindLong(10, model.getId());
        statement.bindLong(11, model.getTag());
        statement.bindLong(12, model.getHasAccredit());
        statement.bindStringOrNull(13, model.getAdImageList());
        statement.bindStringOrNull(14, model.getAppImageUrl());
        statement.bindStringOrNull(15, model.getAccreditUrl());
        statement.bindStringOrNull(16, model.getRemoveChannel());
        statement.bindStringOrNull(17, model.getReleaseTime());
        statement.bindLong(18, model.getIsAcross());
        statement.bindStringOrNull(19, model.getImageInfoListJson());
        statement.bindStringOrNull(20, model.getImageList());
        statement.bindLong(21, model.getCid());
        statement.bindStringOrNull(22, model.getAppImage());
        statement.bindStringOrNull(23, model.getAppIcon());
        statement.bindStringOrNull(24, model.getApkMd5());
        statement.bindStringOrNull(25, model.getAppIconUrl());
        statement.bindStringOrNull(26, model.getImgTypesJson());
        // Position 27 sets appPkg to its own current value; because position 57 uses the same
        // getter, the statement updates the row whose key equals the model's present appPkg.
        statement.bindStringOrNull(27, model.getAppPkg());
        statement.bindStringOrNull(28, model.getAddChannel());
        statement.bindStringOrNull(29, model.getApkUrl());
        statement.bindStringOrNull(30, model.getAppName());
        statement.bindLong(31, model.getHasPay());
        statement.bindLong(32, model.getHasJoin());
        statement.bindLong(33, model.getType3D());
        statement.bindStringOrNull(34, model.getAppVerName());
        statement.bindLong(35, model.getAppView());
        statement.bindStringOrNull(36, model.getAppOrign());
        statement.bindLong(37, model.getAppStatus());
        statement.bindLong(38, model.getAppSize());
        statement.bindStringOrNull(39, model.getAppIntro());
        statement.bindStringOrNull(40, model.getAppContent());
        statement.bindLong(41, model.getAppLevel());
        statement.bindStringOrNull(42, model.getOpType());
        statement.bindLong(43, model.getLangType());
        statement.bindStringOrNull(44, model.getOnlineTime());
        statement.bindLong(45, model.getAppVerCode());
        statement.bindStringOrNull(46, model.getOutTime());
        statement.bindStringOrNull(47, model.getAppDesc());
        statement.bindStringOrNull(48, model.getConfig3D());
        statement.bindStringOrNull(49, model.getDevCompany());
        statement.bindStringOrNull(50, model.getHasAD());
        statement.bindStringOrNull(51, model.getAppEgName());
        statement.bindStringOrNull(52, model.getRejectTime());
        statement.bindStringOrNull(53, model.getAccredit());
        statement.bindStringOrNull(54, model.getPinyin());
        statement.bindStringOrNull(55, model.getAppKeys());
        statement.bindStringOrNull(56, model.getAppType());
        // The 57th placeholder is the WHERE `appPkg`=? condition; if appPkg on the model was
        // changed after loading, the update targets a row with the new key and leaves the old row
        // untouched.
        statement.bindStringOrNull(57, model.getAppPkg());
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery with the primary key, so deletion
     * matches the row by appPkg alone; a null appPkg is bound as NULL, and SQL's `=` never matches
     * NULL, so no row is deleted.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GameDetail model) {
        statement.bindStringOrNull(1, model.getAppPkg());
    }

    /**
     * Copies a cursor row into an existing model by column name; the OrDefault getters fall back
     * to the cursor's default when a column is absent from the result or holds NULL, so a partial
     * projection still loads without throwing.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, GameDetail model) {
        // Lookups are by name, so the order of these setters is free and a query selecting only
        // some columns leaves the rest at their defaults.
        model.setAppId(cursor.getIntOrDefault("appId"));
        model.setDownloadCount(cursor.getIntOrDefault("downloadCount"));
        model.setCommentCount(cursor.getIntOrDefault("commentCount"));
        // score is read as a double to match the REAL column and the bindDouble used when writing.
        model.setScore(cursor.getDoubleOrDefault("score"));
        model.setIsCollect(cursor.getIntOrDefault("isCollect"));
        model.setIsDownload(cursor.getIntOrDefault("isDownload"));
        model.setIsThumb(cursor.getIntOrDefault("isThumb"));
        model.setThumbCount(cursor.getIntOrDefault("thumbCount"));
        model.setMyCommentCount(cursor.getIntOrDefault("myCommentCount"));
        model.setId(cursor.getIntOrDefault("id"));
        model.setTag(cursor.getIntOrDefault("tag"));
        model.setHasAccredit(cursor.getIntOrDefault("hasAccredit"));
        model.setAdImageList(cursor.getStringOrDefault("adImageList"));
        model.setAppImageUrl(cursor.getStringOrDefault("appImageUrl"));
        model.setAccreditUrl(cursor.getStringOrDefault("accreditUrl"));
        model.setRemoveChannel(cursor.getStringOrDefault("removeChannel"));
        model.setReleaseTime(cursor.getStringOrDefault("releaseTime"));
        model.setIsAcross(cursor.getIntOrDefault("isAcross"));
        model.setImageInfoListJson(cursor.getStringOrDefault("imageInfoListJson"));
        model.setImageList(cursor.getStringOrDefault("imageList"));
        model.setCid(cursor.getIntOrDefault("cid"));
        model.setAppImage(cursor.getStringOrDefault("appImage"));
        model.setAppIcon(cursor.getStringOrDefault("appIcon"));
        model.setApkMd5(cursor.getStringOrDefault("apkMd5"));
        model.setAppIconUrl(cursor.getStringOrDefault("appIconUrl"));
        model.setImgTypesJson(cursor.getStringOrDefault("imgTypesJson"));
        // appPkg is loaded like any other column; it is what later update, delete and exists calls
        // will use to find this row again.
        model.setAppPkg(cursor.getStringOrDefault("appPkg"));
        model.setAddChannel(cursor.getStringOrDefault("addChannel"));
        model.setApkUrl(cursor.getStringOrDefault("apkUrl"));
        model.setAppName(cursor.getStringOrDefault("appName"));
        model.setHasPay(cursor.getIntOrDefault("hasPay"));
        model.setHasJoin(cursor.getIntOrDefault("hasJoin"));
        model.setType3D(cursor.getIntOrDefault("type3D"));
        model.setAppVerName(cursor.getStringOrDefault("appVerName"));
        model.setAppView(cursor.getIntOrDefault("appView"));
        model.setAppOrign(cursor.getStringOrDefault("appOrign"));
        model.setAppStatus(cursor.getIntOrDefault("appStatus"));
        model.setAppSize(cursor.getIntOrDefault("appSize"));
        model.setAppIntro(cursor.getStringOrDefault("appIntro"));
        model.setAppContent(cursor.getStringOrDefault("appContent"));
        model.setAppLevel(cursor.getIntOrDefault("appLevel"));
        model.setOpType(cursor.getStringOrDefault("opType"));
        model.setLangType(cursor.getIntOrDefault("langType"));
        model.setOnlineTime(cursor.getStringOrDefault("onlineTime"));
        model.setAppVerCode(cursor.getIntOrDefault("appVerCode"));
        model.setOutTime(cursor.getStringOrDefault("outTime"));
        model.setAppDesc(cursor.getStringOrDefault("appDesc"));
        model.setConfig3D(cursor.getStringOrDefault("config3D"));
        model.setDevCompany(cursor.getStringOrDefault("devCompany"));
        model.setHasAD(cursor.getStringOrDefault("hasAD"));
        model.setAppEgName(cursor.getStringOrDefault("appEgName"));
        model.setRejectTime(cursor.getStringOrDefault("rejectTime"));
        model.setAccredit(cursor.getStringOrDefault("accredit"));
        model.setPinyin(cursor.getStringOrDefault("pinyin"));
        model.setAppKeys(cursor.getStringOrDefault("appKeys"));
        model.setAppType(cursor.getStringOrDefault("appType"));
    }

    /**
     * Tells whether a row with this model's primary key is already stored, by counting matching
     * rows through the given database wrapper rather than loading them.
     */
    @Override
    public final boolean exists(GameDetail model, DatabaseWrapper wrapper) {
        // Builds SELECT COUNT(*) FROM game_detail with the primary condition below and reports
        // whether that query returns data; the count is not otherwise read here.
        return SQLite.selectCountOf()
                .from(GameDetail.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds the condition that identifies a model's row; the table has a single-column key, so
     * the group holds exactly one comparison.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(GameDetail model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Compares appPkg with the model's value through the typed handle; this is the same key
        // the delete and update statements use in their WHERE clauses.
        clause.and(appPkg.eq(model.getAppPkg()));
        return clause;
    }

    /**
     * INSERT text for compiled statements; its 56 column names and 56 placeholders must line up
     * one-for-one with the indexes used in bindToInsertStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `game_detail`(`appId`,`downloadCount`,`commentCount`,`score`,`isCollect`,`isDownload`,`isThumb`,`thumbCount`,`myCommentCount`,`id`,`tag`,`hasAccredit`,`adImageList`,`appImageUrl`,`accreditUrl`,`removeChannel`,`releaseTime`,`isAcross`,`imageInfoListJson`,`imageList`,`cid`,`appImage`,`appIcon`,`apkMd5`,`appIconUrl`,`imgTypesJson`,`appPkg`,`addChannel`,`apkUrl`,`appName`,`hasPay`,`hasJoin`,`type3D`,`appVerName`,`appView`,`appOrign`,`appStatus`,`appSize`,`appIntro`,`appContent`,`appLevel`,`opType`,`langType`,`onlineTime`,`appVerCode`,`outTime`,`appDesc`,`config3D`,`devCompany`,`hasAD`,`appEgName`,`rejectTime`,`accredit`,`pinyin`,`appKeys`,`appType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Table creation text, run only when the table is missing because of IF NOT EXISTS; changing
     * this string does not alter a table that already exists on a device.
     */
    @Override
    public final String getCreationQuery() {
        // Declares appPkg as the primary key, so the key column is TEXT; the column types here
        // match the bind methods (INTEGER via bindLong, REAL via bindDouble, TEXT via
        // bindStringOrNull).
        return "CREATE TABLE IF NOT EXISTS `game_detail`(`appId` INTEGER, `downloadCount` INTEGER, `commentCount` INTEGER, `score` REAL, `isCollect` INTEGER, `isDownload` INTEGER, `isThumb` INTEGER, `thumbCount` INTEGER, `myCommentCount` INTEGER, `id` INTEGER, `tag` INTEGER, `hasAccredit` INTEGER, `adImageList` TEXT, `appImageUrl` TEXT, `accreditUrl` TEXT, `removeChannel` TEXT, `releaseTime` TEXT, `isAcross` INTEGER, `imageInfoListJson` TEXT, `imageList` TEXT, `cid` INTEGER, `appImage` TEXT, `appIcon` TEXT, `apkMd5` TEXT, `appIconUrl` TEXT, `imgTypesJson` TEXT, `appPkg` TEXT, `addChannel` TEXT, `apkUrl` TEXT, `appName` TEXT, `hasPay` INTEGER, `hasJoin` INTEGER, `type3D` INTEGER, `appVerName` TEXT, `appView` INTEGER, `appOrign` TEXT, `appStatus` INTEGER, `appSize` INTEGER, `appIntro` TEXT, `appContent` TEXT, `appLevel` INTEGER, `opType` TEXT, `langType` INTEGER, `onlineTime` TEXT, `appVerCode` INTEGER, `outTime` TEXT, `appDesc` TEXT, `config3D` TEXT, `devCompany` TEXT, `hasAD` TEXT, `appEgName` TEXT, `rejectTime` TEXT, `accredit` TEXT, `pinyin` TEXT, `appKeys` TEXT, `appType` TEXT, PRIMARY KEY(`appPkg`))";
    }

    /**
     * Delete text with one placeholder for the key, filled by bindToDeleteStatement.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `game_detail` WHERE `appPkg`=?";
    }

    /**
     * Name returned with backticks, the same quoting used throughout the SQL strings in this
     * class.
     */
    @Override
    public final String getTableName() {
        return "`game_detail`";
    }

    /**
     * Update text: 56 SET placeholders in column order followed by the appPkg WHERE placeholder,
     * for 57 in total, matching the indexes bound in bindToUpdateStatement.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `game_detail` SET `appId`=?,`downloadCount`=?,`commentCount`=?,`score`=?,`isCollect`=?,`isDownload`=?,`isThumb`=?,`thumbCount`=?,`myCommentCount`=?,`id`=?,`tag`=?,`hasAccredit`=?,`adImageList`=?,`appImageUrl`=?,`accreditUrl`=?,`removeChannel`=?,`releaseTime`=?,`isAcross`=?,`imageInfoListJson`=?,`imageList`=?,`cid`=?,`appImage`=?,`appIcon`=?,`apkMd5`=?,`appIconUrl`=?,`imgTypesJson`=?,`appPkg`=?,`addChannel`=?,`apkUrl`=?,`appName`=?,`hasPay`=?,`hasJoin`=?,`type3D`=?,`appVerName`=?,`appView`=?,`appOrign`=?,`appStatus`=?,`appSize`=?,`appIntro`=?,`appContent`=?,`appLevel`=?,`opType`=?,`langType`=?,`onlineTime`=?,`appVerCode`=?,`outTime`=?,`appDesc`=?,`config3D`=?,`devCompany`=?,`hasAD`=?,`appEgName`=?,`rejectTime`=?,`accredit`=?,`pinyin`=?,`appKeys`=?,`appType`=? WHERE `appPkg`=?";
    }
}
