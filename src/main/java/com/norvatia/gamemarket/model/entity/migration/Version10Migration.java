package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.DownloadGameAdapter;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version10Migration extends AlterTableMigration<DownloadGame2> {
    public Version10Migration(Class<DownloadGame2> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Queues an INTEGER column named after DownloadGameAdapter.manualColumn. Rows already
        // stored get NULL there.
        addColumn(SQLiteType.INTEGER, DownloadGameAdapter.manualColumn.getNameAlias().name());
    }
}
