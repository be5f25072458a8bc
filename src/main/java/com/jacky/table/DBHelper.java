/*
 * Wraps SQLiteOpenHelper so that each annotated class gets its table on demand. Every call tied to
 * a table goes through open(), which runs that class's CREATE TABLE IF NOT EXISTS once per helper
 * instance before it queries, replaces or deletes. The schema comes from TableUtils, so changed
 * fields never alter a table that already exists.
 */
package com.jacky.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/** Stores @Table classes; each table is created on first use from its @Column fields. */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Classes whose CREATE statement has already run on this instance; a new helper runs it again,
     * which IF NOT EXISTS makes harmless.
     */
    private final Set<Class<?>> created = new HashSet<>();

    public DBHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized SQLiteDatabase open(Class<?> table) {
        SQLiteDatabase db = getWritableDatabase();
        // add returns false for a class already seen, so the statement runs only on the first call
        // for each class.
        if (created.add(table)) db.execSQL(TableUtils.createSql(table));
        return db;
    }

    public Cursor rawQuery(String sql, String[] args) {
        // Bypasses open(), so no table is created here; the SQL must name tables that already
        // exist.
        return getWritableDatabase().rawQuery(sql, args);
    }

    public Cursor query(Class<?> table, String selection, String[] args) {
        // A null projection returns every column, so TableUtils.fromCursor can find each @Column
        // name.
        return open(table).query(TableUtils.getTableName(table), null, selection, args, null, null, null);
    }

    /** INSERT OR REPLACE of the bean's @Column fields; the row id, -1 on failure. */
    public long replace(Object bean) {
        Class<?> table = bean.getClass();
        return open(table).replace(TableUtils.getTableName(table), null, TableUtils.toValues(bean));
    }

    public int delete(Class<?> table, String where, String[] args) {
        return open(table).delete(TableUtils.getTableName(table), where, args);
    }
}
