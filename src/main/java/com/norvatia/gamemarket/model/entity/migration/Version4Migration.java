/*
 * Adds one INTEGER column to the GameInfo table, with its name taken from GameInfo_Table.tag, so a
 * table created before that column existed still matches the adapter's column list.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.GameInfo_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version4Migration extends AlterTableMigration<GameInfo> {
    public Version4Migration(Class<GameInfo> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, GameInfo_Table.tag.getNameAlias().name());
    }
}
