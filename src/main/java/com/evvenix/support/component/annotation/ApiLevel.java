package com.evvenix.support.component.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lowest Android API level the annotated code needs; documentation only.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ApiLevel {
    int value() default 1;

    int level() default 1;
}
