/*
 * Adds one INTEGER column to the GuideImage table, named from GuideImage_Table.duration, so the
 * altered table carries the column the GuideImage adapter reads and writes; rows stored earlier
 * hold no value there.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.GuideImage;
import com.norvatia.gamemarket.model.entity.GuideImage_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增一個字段
 */
public class Version3Migration extends AlterTableMigration<GuideImage> {
    public Version3Migration(Class<GuideImage> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, GuideImage_Table.duration.getNameAlias().name());
    }
}
