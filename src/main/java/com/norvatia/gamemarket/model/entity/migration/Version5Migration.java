/*
 * Adds one INTEGER column to the GameDetail table, named from GameDetail_Table.tag, so the altered
 * table lines up with the column the GameDetail adapter reads and writes.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.GameDetail;
import com.norvatia.gamemarket.model.entity.GameDetail_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version5Migration extends AlterTableMigration<GameDetail> {
    public Version5Migration(Class<GameDetail> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, GameDetail_Table.tag.getNameAlias().name());
    }
}
