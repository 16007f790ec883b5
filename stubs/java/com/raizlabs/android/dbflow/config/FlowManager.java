// Stand-in for DBFlow 4.x's FlowManager. DBFlow finds its databases through code its annotation
// processor generates; here each DatabaseConfig's holder class X has a hand-written definition
// X_Database (a DatabaseDefinition with a public no-arg constructor) in the same package, which
// init loads by that name and registers under its database name and under each table's model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<String, DatabaseDefinition> databasesByName = new HashMap<>();
    private static final Map<Class<?>, DatabaseDefinition> databasesByModel = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseDefinition definition : databasesByName.values()) {
            definition.close();
        }
        databasesByName.clear();
        databasesByModel.clear();
        context = flowConfig.context;
        for (DatabaseConfig config : flowConfig.databaseConfigs) {
            DatabaseDefinition definition;
            try {
                definition = (DatabaseDefinition) Class.forName(config.databaseClass.getName() + "_Database").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No definition for database " + config.databaseClass.getName(), e);
            }
            definition.openHelperCreator = config.openHelperCreator;
            databasesByName.put(definition.getDatabaseName(), definition);
            for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
                databasesByModel.put(adapter.getModelClass(), definition);
            }
        }
    }

    public static Context getContext() {
        // Before init this returns null, unlike DBFlow, where getContext throws
        // IllegalStateException until a FlowConfig is given.
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = databasesByName.get(databaseName);
        if (definition == null) {
            // DBFlow throws its own InvalidDBConfiguration for an unknown database; this stub
            // throws IllegalStateException. Both are unchecked.
            throw new IllegalStateException("Database " + databaseName + " is not registered; call FlowManager.init first");
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = databasesByModel.get(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " is not registered; call FlowManager.init first");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
