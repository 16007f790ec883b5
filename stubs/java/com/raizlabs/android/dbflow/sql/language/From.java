// Stand-in for DBFlow 4.x's From: a query on a model's table, before its WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> extends Where<T> {

    From(String statement, Class<T> table) {
        super(statement, table);
    }

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            and(condition);
        }
        return this;
    }
}
