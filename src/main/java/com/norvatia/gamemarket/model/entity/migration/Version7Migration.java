/*
 * Adds one TEXT column to the GameDetail table, named from GameDetail_Table.imgTypesJson, so
 * tables created before that field existed gain the column the adapter reads and writes.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.GameDetail;
import com.norvatia.gamemarket.model.entity.GameDetail_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version7Migration extends AlterTableMigration<GameDetail> {
    public Version7Migration(Class<GameDetail> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, GameDetail_Table.imgTypesJson.getNameAlias().name());
    }
}
