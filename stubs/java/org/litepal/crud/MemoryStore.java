// Stand-in for LitePal 2.x (org.litepal, not served): only the members the app calls, rows kept in memory for the process.
package org.litepal.crud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个模型类一张表：id -> (字段名 -> 值)，按插入顺序；模型里名为 id 的字段存的就是行 id
 */
public final class MemoryStore {

    private static final Map<Class<?>, LinkedHashMap<Long, Map<String, Object>>> tables = new HashMap<>();
    private static final Map<Class<?>, Long> lastIds = new HashMap<>();

    private MemoryStore() {
    }

    private static LinkedHashMap<Long, Map<String, Object>> table(Class<?> modelClass) {
        LinkedHashMap<Long, Map<String, Object>> table = tables.get(modelClass);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(modelClass, table);
        }
        return table;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static synchronized void insert(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        Long last = lastIds.get(modelClass);
        long id = last == null ? 1 : last + 1;
        lastIds.put(modelClass, id);
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field field : fields(modelClass)) {
                if (field.getName().equals("id")) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(model, (int) id);
                    } else {
                        field.set(model, id);
                    }
                }
                // The row keeps the field's object itself, so a later change inside a mutable
                // field value shows in the stored row without a save, unlike LitePal, which writes
                // the values to SQLite.
                row.put(field.getName(), field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        model.baseObjId = id;
        table(modelClass).put(id, row);
    }

    static synchronized int update(LitePalSupport model, long id) {
        Map<String, Object> row = table(model.getClass()).get(id);
        if (row == null) {
            return 0;
        }
        try {
            for (Field field : fields(model.getClass())) {
                if (!field.getName().equals("id")) {
                    row.put(field.getName(), field.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return 1;
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        return table(modelClass).remove(id) == null ? 0 : 1;
    }

    // 列名不分大小写，值按字符串比较
    public static synchronized <T> List<T> find(Class<T> modelClass, String column, String value) {
        List<T> result = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try {
            for (Map.Entry<Long, Map<String, Object>> entry : table(modelClass).entrySet()) {
                Map<String, Object> row = entry.getValue();
                boolean match = false;
                for (String name : row.keySet()) {
                    if (name.equalsIgnoreCase(column) && String.valueOf(row.get(name)).equals(value)) {
                        match = true;
                    }
                }
                if (!match) {
                    continue;
                }
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    field.set(model, row.get(field.getName()));
                }
                ((LitePalSupport) model).baseObjId = entry.getKey();
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
