// Stand-in for DBFlow 4.x's AutoIncrementModelSaver: a model whose id is still 0 is inserted
// without its id, so SQLite assigns one, which is written back to the model; a model that has an
// id is inserted with it.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    protected long insert(T model, DatabaseWrapper database) {
        ModelAdapter<T> adapter = getModelAdapter();
        boolean hasId = adapter.getAutoIncrementingId(model).longValue() > 0;
        DatabaseStatement statement = database.compileStatement(
                hasId ? adapter.getCompiledStatementQuery() : adapter.getInsertStatementQuery());
        try {
            if (hasId) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model, 0);
            }
            return insert(model, statement);
        } finally {
            statement.close();
        }
    }
}
