package com.devinsor.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the com.devinsor model annotation: the stored name of a record type, or the
 * indexes of a field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface M {
    String value() default "";

    String remark() default "";

    String index() default "";
}
