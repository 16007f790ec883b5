// Stand-in for DBFlow 4.x's Where: a query on a model's table with its conditions (joined by
// AND), run on the table's database. Values are bound as parameters; rows are read back through
// the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final String statement;
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();

    Where(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    /**
     * Only conditions joined by AND can be added in this stub, while DBFlow's Where also offers
     * or, orderBy, groupBy, having, limit and offset.
     */
    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    private String getQuery(String limit, List<String> args) {
        StringBuilder query = new StringBuilder(statement)
                .append(FlowManager.getModelAdapter(table).getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            // DBFlow's own operators write their escaped values straight into the SQL text rather
            // than filling args.
            conditions.get(i).appendConditionToQuery(query, args);
        }
        return query.append(limit).toString();
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String query = getQuery(limit, args);
        List<T> models = new ArrayList<>();
        FlowCursor cursor = FlowManager.getWritableDatabaseForTable(table)
                .rawQuery(query, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                models.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public List<T> queryList() {
        return query("");
    }

    /** The first row, or null when there is none. */
    public T querySingle() {
        List<T> models = query(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /** For a COUNT query: whether it counts more than zero rows. */
    public boolean hasData(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        Cursor cursor = database.rawQuery(getQuery("", args), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a DELETE. */
    public void execute() {
        execute(FlowManager.getWritableDatabaseForTable(table));
    }

    public void execute(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        DatabaseStatement delete = database.compileStatement(getQuery("", args));
        try {
            for (int i = 0; i < args.size(); i++) {
                delete.bindStringOrNull(i + 1, args.get(i));
            }
            delete.executeUpdateDelete();
        } finally {
            delete.close();
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this, table);
    }
}
