package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.DownloadGame2Adapter;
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
        // Queues an INTEGER column named after DownloadGame2Adapter.MANUAL. Rows already
        // stored get NULL there.
        addColumn(SQLiteType.INTEGER, DownloadGame2Adapter.MANUAL.getNameAlias().name());
    }
}
