/*
 * Runtime field annotation that the ORM processor reads to build column definitions. Each element
 * describes one column property, and each default marks that property as unset.
 */
package com.selvarix.qqemotion.db.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    // 未设置默认值时的标记
    static final String DEFAULT_STRING = "d173004a-9e92-11e3-9a15-5cf9389632f0";

    SQLType Type() default SQLType.undefined;

    int TypeParam() default 0;

    /**
     * While Default holds the sentinel string, no default clause is written into the schema.
     */
    String Default() default DEFAULT_STRING;

    String Name() default "";

    boolean NotNull() default false;

    boolean PrimaryKey() default false;

    boolean AutoIncrement() default false;

    boolean Unique() default false;

    /**
     * Left as DEFAULT, the field is a plain column; any other class marks the field as a foreign
     * key to that class's table.
     */
    Class ForeignKey() default DEFAULT.class;

    public enum SQLType {
            undefined,integer,varchar,tinyint,real
    }

    public interface DEFAULT {
    }
}
