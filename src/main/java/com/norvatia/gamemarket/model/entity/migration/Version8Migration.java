/*
 * Adds one INTEGER column to the GameDetail table, with its name taken from
 * GameDetail_Table.isAcross, so a table created before that column existed matches the adapter's
 * column list.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.GameDetail;
import com.norvatia.gamemarket.model.entity.GameDetail_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description:新增一个字段
 */
public class Version8Migration extends AlterTableMigration<GameDetail> {
    public Version8Migration(Class<GameDetail> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, GameDetail_Table.isAcross.getNameAlias().name());
    }
}
