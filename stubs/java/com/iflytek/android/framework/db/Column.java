/*
 * Stand-in for the maker's app framework (com.iflytek.android.framework.db.Column): marks a field
 * that DbHelper stores; pk marks the primary key.
 */
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    boolean pk() default false;
}
