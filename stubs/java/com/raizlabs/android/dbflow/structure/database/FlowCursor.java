// Stand-in for DBFlow 4.x's FlowCursor: a Cursor whose getters take a column name and give a
// default (null or 0) when the column is absent or NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    /** The column's index, or -1 when it is absent or NULL in this row. */
    private int valueIndex(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String columnName) {
        int index = valueIndex(columnName);
        return index == -1 ? null : getString(index);
    }

    public int getIntOrDefault(String columnName) {
        int index = valueIndex(columnName);
        return index == -1 ? 0 : getInt(index);
    }

    public long getLongOrDefault(String columnName) {
        int index = valueIndex(columnName);
        return index == -1 ? 0 : getLong(index);
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = valueIndex(columnName);
        return index == -1 ? defValue : Long.valueOf(getLong(index));
    }

    public float getFloatOrDefault(String columnName) {
        int index = valueIndex(columnName);
        return index == -1 ? 0 : getFloat(index);
    }

    public double getDoubleOrDefault(String columnName) {
        int index = valueIndex(columnName);
        return index == -1 ? 0 : getDouble(index);
    }
}
