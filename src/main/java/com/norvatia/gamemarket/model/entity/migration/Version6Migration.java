/*
 * Adds the two TEXT columns realName and identityCardNo to the user_info table, named from
 * UserInfo_Table, so older tables gain the last two columns that the adapter's 18-slot insert and
 * update statements bind.
 */
package com.norvatia.gamemarket.model.entity.migration;

import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.UserInfo_Table;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Description: 新增兩個字段
 */
public class Version6Migration extends AlterTableMigration<UserInfo> {
    public Version6Migration(Class<UserInfo> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, UserInfo_Table.realName.getNameAlias().name());
        addColumn(SQLiteType.TEXT, UserInfo_Table.identityCardNo.getNameAlias().name());
    }
}
