package com.selvarix.qqemotion.db.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class as a table for ORMProcessor, which reads it by reflection at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * The table name.
     */
    String value();

    /**
     * Column names that are unique together; a later row with the same combination replaces the
     * earlier one. Empty means no such constraint.
     */
    String[] UniqueJoin() default {};
}
