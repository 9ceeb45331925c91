/*
 * Static builders for table SQL strings; table names, column names and types are joined in exactly
 * as given.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import java.util.Map;

/** Builds the SQL of the chat database's tables. */
public class ChatSqlHelper {

    /** "CREATE TABLE IF NOT EXISTS table (name type, ...)" for the given columns. */
    public static String formCreateTableSqlString(String tableName, Map<String, String> columnNameAndType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        // first keeps the comma out before the first column, and the column order follows the
        // map's iteration order, so {a=TEXT, b=INTEGER} gives "(a TEXT, b INTEGER)". An empty map
        // yields "()".
        boolean first = true;
        for (Map.Entry<String, String> column : columnNameAndType.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        return sql.append(')').toString();
    }

    /** "DROP TABLE IF EXISTS table". */
    public static String formDropTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
