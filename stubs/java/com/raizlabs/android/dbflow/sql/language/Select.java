// Stand-in for DBFlow 4.x's Select: "SELECT * FROM" (or "SELECT COUNT(*) FROM") a model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String columns;

    public Select() {
        this("*");
    }

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns + " FROM ", table);
    }
}
