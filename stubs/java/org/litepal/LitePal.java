// Stand-in for LitePal 2.x (org.litepal, not served): only the members the app calls, rows kept in memory for the process.
package org.litepal;

import org.litepal.crud.MemoryStore;

public class LitePal {

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return MemoryStore.delete(modelClass, id);
    }
}
