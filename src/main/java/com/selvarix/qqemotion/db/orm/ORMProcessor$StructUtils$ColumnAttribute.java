package com.selvarix.qqemotion.db.orm;

/**
 * Each field holds one SQL fragment, or an empty string when the attribute is absent.
 */
public class ORMProcessor$StructUtils$ColumnAttribute {
    String columnName = "";
    String columnType = "";
    String notNull = "";
    String _default = "";
    String primaryKey = "";
    String autoIncrement = "";
    String unique = "";
}
