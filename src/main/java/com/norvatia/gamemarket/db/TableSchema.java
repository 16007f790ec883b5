/*
 * Describes a table to DAOs: its name and its column names.
 */
package com.norvatia.gamemarket.db;

import java.util.ArrayList;

public interface TableSchema {
    public String getTableName();
    public ArrayList<String> getTableColumns();
}
