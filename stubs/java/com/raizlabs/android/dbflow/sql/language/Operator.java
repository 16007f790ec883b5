// Stand-in for DBFlow 4.x's Operator: "column op value". A null value is written as NULL, so
// "`col`=NULL" matches no row, as in DBFlow.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final NameAlias nameAlias;
    private final String operation;
    private final T value;

    public Operator(NameAlias nameAlias, String operation, T value) {
        this.nameAlias = nameAlias;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(nameAlias.name()).append(operation);
        if (value == null) {
            query.append("NULL");
        } else {
            query.append('?');
            args.add(String.valueOf(value));
        }
    }
}
