package com.jacky.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableUtils {

    /** Annotated classes met so far, by table name; DBHelper creates their tables before a raw query. */
    static final Map<String, Class<?>> TABLES = new ConcurrentHashMap<>();

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table == null) return clazz.getSimpleName();
        TABLES.put(table.value(), clazz);
        return table.value();
    }

    static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static String createSql(Class<?> clazz) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
        String sep = "";
        for (Field f : columnFields(clazz)) {
            Column column = f.getAnnotation(Column.class);
            Class<?> t = f.getType();
            String type = t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL"
                    : t == String.class ? "TEXT" : "INTEGER";
            sb.append(sep).append(column.value()).append(' ').append(type);
            if (column.isPrimary()) sb.append(" PRIMARY KEY");
            sep = ", ";
        }
        return sb.append(')').toString();
    }

    static ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columnFields(bean.getClass())) {
                String key = f.getAnnotation(Column.class).value();
                Object v = f.get(bean);
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The bean of the cursor's current row, filling the @Column fields named in columns (null = all); null when nothing maps. */
    public static <T> T fromCursor(Class<T> clazz, Cursor cursor, String[] columns) {
        if (cursor == null || cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast()) return null;
        List<String> wanted = columns == null ? null : Arrays.asList(columns);
        try {
            T bean = null;
            for (Field f : columnFields(clazz)) {
                String name = f.getAnnotation(Column.class).value();
                int index = cursor.getColumnIndex(name);
                if (index < 0 || (wanted != null && !wanted.contains(name))) continue;
                if (bean == null) bean = clazz.getDeclaredConstructor().newInstance();
                Class<?> t = f.getType();
                boolean isNull = cursor.isNull(index);
                if (t == String.class) f.set(bean, cursor.getString(index));
                else if (t == int.class || t == Integer.class) { if (!isNull) f.set(bean, cursor.getInt(index)); }
                else if (t == long.class || t == Long.class) { if (!isNull) f.set(bean, cursor.getLong(index)); }
                else if (t == boolean.class || t == Boolean.class) { if (!isNull) f.set(bean, cursor.getInt(index) != 0); }
                else if (t == float.class || t == Float.class) { if (!isNull) f.set(bean, cursor.getFloat(index)); }
                else if (t == double.class || t == Double.class) { if (!isNull) f.set(bean, cursor.getDouble(index)); }
            }
            return bean;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
