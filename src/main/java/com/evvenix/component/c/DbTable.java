/*
 * Describes one table by its name, create statement and version.
 */
package com.evvenix.component.c;

public interface DbTable {
    String getTableName();

    String getCreateSql();

    int getVersion();
}
