/*
 * Runtime field annotation read by TableUtils: value names the column, and isPrimary appends
 * PRIMARY KEY to that column in the generated CREATE statement.
 */
package com.jacky.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Maps a field to a table column; isPrimary marks the PRIMARY KEY. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();

    boolean isPrimary() default false;
}
