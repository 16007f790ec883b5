// Stand-in for DBFlow 4.x's AsyncQuery: runs a query on the transaction queue instead of the
// calling thread.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class AsyncQuery<T> {
    private final Where<T> query;
    private final Class<T> table;

    public AsyncQuery(Where<T> query, Class<T> table) {
        this.query = query;
        this.table = table;
    }

    /** Queues the query (a DELETE here) and returns at once. */
    public void execute() {
        FlowManager.getDatabaseForTable(table).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                query.execute(databaseWrapper);
            }
        }).build().execute();
    }
}
