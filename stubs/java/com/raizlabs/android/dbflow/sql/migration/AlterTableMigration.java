// Stand-in for DBFlow 4.x's AlterTableMigration: adds the columns queued by addColumn in
// onPreMigrate to a model's table. A column the table already has is skipped, since migrations
// also run on a freshly created database whose tables hold every column.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<T> {
    private final Class<T> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }

    public final void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        for (String definition : columnDefinitions) {
            String columnName = definition.substring(0, definition.lastIndexOf(' '));
            Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            boolean present;
            try {
                present = cursor.getColumnIndex(QueryBuilder.stripQuotes(columnName)) != -1;
            } finally {
                cursor.close();
            }
            if (!present) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + definition);
            }
        }
    }

    public void onPostMigrate() {
        columnDefinitions.clear();
    }
}
