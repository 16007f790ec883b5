/*
 * Couples a category's type and name with its game list and caches the pair through DBFlow. Only
 * listJson reaches the table, so saveCache turns list into JSON before writing and loadCache
 * parses it back; a GameSimple read any other way has list null. The type field acts as the cache
 * key: after saveCache there is exactly one row for that type.
 */
package com.norvatia.gamemarket.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * One category of the full game list with its games; table `full_game`, keyed by an
 * auto-increment id. The games are stored as JSON in listJson.
 */
public class GameSimple extends BaseModel {

    private int id;
    private int type;
    private String typeName;
    private String listJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getListJson() {
        return listJson;
    }

    public void setListJson(String listJson) {
        this.listJson = listJson;
    }

    @ColumnIgnore
    private List<GameInfo> list;

    public List<GameInfo> getList() {
        return list;
    }

    public void setList(List<GameInfo> list) {
        this.list = list;
    }

    /**
     * Stores the category with its games as JSON, replacing the row cached for the same type.
     */
    public static void saveCache(GameSimple gameSimple) {
        if (gameSimple == null) return;
        // Must run before save, because list is not a column; with a null list Gson writes the
        // text null, which loadCache reads back as a null list.
        gameSimple.setListJson(new Gson().toJson(gameSimple.getList()));
        // Delete comes first so the row saved next survives; in the other order the new row,
        // having the same type, would be deleted too. Caching type 3 twice leaves one row.
        new Delete().from(GameSimple.class).where(GameSimple_Table.type.eq(gameSimple.getType())).execute();
        gameSimple.save();
    }

    /**
     * Every cached category, with its games rebuilt from the JSON.
     */
    public static List<GameSimple> loadCache() {
        List<GameSimple> list = new Select().from(GameSimple.class).queryList();
        for (GameSimple gameSimple : list) {
            // The anonymous TypeToken subclass keeps List<GameInfo> past erasure, so Gson builds
            // GameInfo objects rather than generic maps.
            gameSimple.setList(new Gson().<List<GameInfo>>fromJson(gameSimple.getListJson(),
                    new TypeToken<List<GameInfo>>() {}.getType()));
        }
        return list;
    }
}
