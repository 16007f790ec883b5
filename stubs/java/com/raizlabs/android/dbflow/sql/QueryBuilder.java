// Stand-in for DBFlow 4.x's QueryBuilder: quoting of column and table names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps the name in back-quotes unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }

    /** Removes the back-quotes around a name, if any. */
    public static String stripQuotes(String name) {
        if (name != null && name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
