/*
 * Reflection helpers that turn @Column fields into SQL and back. columnFields collects the
 * annotated fields, createSql builds the schema from them, toValues reads a bean into
 * ContentValues for writing, and fromCursor fills a new bean from the current row. All of them
 * share the same field list, so a column's name and type follow its field everywhere.
 */
package com.jacky.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TableUtils {

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table == null ? clazz.getSimpleName() : table.value();
    }

    static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up through the superclasses and stops before Object, so inherited @Column fields
        // count too; the subclass's fields come first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    // Lets toValues and fromCursor read and write private fields.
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
            // Only String maps to TEXT; every other type is declared INTEGER. Example:
            // @Table("video") with a primary String id and an int count gives CREATE TABLE IF NOT
            // EXISTS video (id TEXT PRIMARY KEY, count INTEGER).
            String type = f.getType() == String.class ? "TEXT" : "INTEGER";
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
                // Integers are stored as numbers; any other value is cast to String, and a null
                // field is stored as NULL.
                if (v instanceof Integer) values.put(key, (Integer) v);
                else values.put(key, (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The bean of the cursor's current row from its @Column fields; null when nothing maps. */
    public static <T> T fromCursor(Class<T> clazz, Cursor cursor, String[] columns) {
        // Returns null unless the cursor is open and positioned on a row.
        if (cursor == null || cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast()) return null;
        try {
            T bean = null;
            for (Field f : columnFields(clazz)) {
                String name = f.getAnnotation(Column.class).value();
                int index = cursor.getColumnIndex(name);
                if (index < 0) continue;
                // The bean is made at the first column the cursor has, so a cursor with none of
                // the names yields null; the class needs a no-argument constructor.
                if (bean == null) bean = clazz.getDeclaredConstructor().newInstance();
                // String fields take getString as it is; other fields are set from getInt only
                // when the column is not NULL, and otherwise keep their default.
                if (f.getType() == String.class) f.set(bean, cursor.getString(index));
                else if (!cursor.isNull(index)) f.set(bean, cursor.getInt(index));
            }
            return bean;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflective or runtime failure gives null rather than a partly filled bean.
            return null;
        }
    }
}
