/*
 * Enumerates the database engine kinds as plain constants without extra data.
 */
package com._1c.dmf.common;

public enum DatabaseType {
    MS_SQL_SERVER,
    POSTGRESQL,
    IBM_DB2,
    ORACLE_DATABASE,
    SQLITE,
    DBENG8,
    H2;
}
