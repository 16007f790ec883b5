// Stand-in for DBFlow 4.x's SQLOperator: a condition of a WHERE clause. It writes its SQL with a
// '?' for each value and adds the values to args, which the query binds.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
