// Stand-in for DBFlow 4.x's ModelSaver: writes one table's rows through its ModelAdapter's
// statements. save() updates the row when it exists and inserts it otherwise. The methods are
// synchronized, as models are saved from several threads.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Unlike DBFlow's ModelSaver, nothing here notifies model-change listeners, and a model's
 * foreign-key models are never saved or deleted along with it.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    private DatabaseWrapper getDatabase() {
        return modelAdapter.getDatabaseDefinition().getWritableDatabase();
    }

    public synchronized boolean save(T model) {
        DatabaseWrapper database = getDatabase();
        boolean saved = modelAdapter.exists(model, database) && update(model, database);
        return saved || insert(model, database) > -1;
    }

    public synchronized long insert(T model) {
        return insert(model, getDatabase());
    }

    /** Inserts the row and hands the new row id to updateAutoIncrement. */
    protected long insert(T model, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            return insert(model, statement);
        } finally {
            statement.close();
        }
    }

    protected long insert(T model, DatabaseStatement statement) {
        long id = statement.executeInsert();
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
        }
        return id;
    }

    public synchronized boolean update(T model) {
        return update(model, getDatabase());
    }

    private boolean update(T model, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** Deletes the row; an auto-increment model's id is then reset to 0. */
    public synchronized boolean delete(T model) {
        DatabaseStatement statement = getDatabase().compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            modelAdapter.updateAutoIncrement(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }
}
