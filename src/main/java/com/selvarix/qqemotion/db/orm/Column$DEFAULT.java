package com.selvarix.qqemotion.db.orm;

/**
 * Default value of ForeignKey, meaning the column is not a foreign key.
 */
public interface Column$DEFAULT {
}
