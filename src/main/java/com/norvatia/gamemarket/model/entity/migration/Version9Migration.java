/*
 * Adds one TEXT column to the DownloadGame table, named from DownloadGame_Table.gameTypeList, so
 * the altered table carries the column the DownloadGame adapter reads and writes; earlier rows
 * hold no value there.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.model.entity.DownloadGame_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version9Migration extends AlterTableMigration<DownloadGame> {
    public Version9Migration(Class<DownloadGame> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, DownloadGame_Table.gameTypeList.getNameAlias().name());
    }
}
