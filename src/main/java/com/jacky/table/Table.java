/*
 * Runtime class annotation giving the table name; when it is absent, TableUtils.getTableName falls
 * back to the class's simple name.
 */
package com.jacky.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the SQLite table a class is stored in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
