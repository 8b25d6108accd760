// Stand-in for LitePal 2.x (org.litepal, not served): only the members the app calls, rows kept in memory for the process.
package org.litepal;

import org.litepal.crud.MemoryStore;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    // 条件只支持 "列名 = ?"
    public <T> List<T> find(Class<T> modelClass) {
        // Only the first condition and its first argument are read, so "a = ? and b = ?" matches
        // on a alone, unlike LitePal, which passes the whole clause and every argument to SQLite.
        String column = conditions[0].split("=")[0].trim();
        return MemoryStore.find(modelClass, column, conditions[1]);
    }
}
