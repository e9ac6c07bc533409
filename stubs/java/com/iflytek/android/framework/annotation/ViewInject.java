/*
 * Stand-in for the maker's app framework (com.iflytek.android.framework.annotation.ViewInject):
 * binds a field to the view with this id; with listenerName "onClick", clicks on the view call
 * the activity's method methodName(View).
 */
package com.iflytek.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String methodName() default "";

    String listenerName() default "";
}
