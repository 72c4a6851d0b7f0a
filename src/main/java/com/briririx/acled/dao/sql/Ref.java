/*
 * Renders a column reference as table.column for SQL fragments; both names are joined as given,
 * without quoting or escaping.
 */
package com.briririx.acled.dao.sql;

/**
 * A column of a table: table.column.
 */
public class Ref extends Value {

    private final String table;

    private final String column;

    private Ref(String table, String column) {
        this.table = table;
        this.column = column;
    }

    public static Ref table(String table, String column) {
        return new Ref(table, column);
    }

    @Override
    public String sql() {
        return table + "." + column;
    }
}
