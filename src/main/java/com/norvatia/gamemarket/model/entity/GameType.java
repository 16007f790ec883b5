/*
 * Plain DBFlow entity pairing an int type with its typeName, the same pair GameSimple carries; id
 * is only the local row key, and nothing here stops two rows from holding the same type.
 */
package com.norvatia.gamemarket.model.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A game category, in the `game_type` table keyed by an auto-increment id.
 */
public class GameType extends BaseModel {

    private int id;
    private int type;
    private String typeName;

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
}
