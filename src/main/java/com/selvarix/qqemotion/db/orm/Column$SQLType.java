package com.selvarix.qqemotion.db.orm;

/**
 * Names are written into SQL as they are; undefined means the type is inferred from the field
 * type.
 */
public enum Column$SQLType {
        undefined,integer,varchar,tinyint,real
}
