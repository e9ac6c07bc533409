/*
 * Stand-in for the maker's app framework (com.iflytek.android.framework.db.Entity): names the
 * table that DbHelper keeps a class in.
 */
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    String table() default "";
}
