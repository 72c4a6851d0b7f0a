package com.briririx.acled.dao.sql;

/**
 * A join of a link table onto an entity table.
 */
public class Join implements SqlFragment {

    private final String sql;

    private Join(String sql) {
        this.sql = sql;
    }

    /**
     * LEFT JOIN linkTable ON linkTable.linkColumn = entityTable.entityColumn
     */
    public static Join left(String linkTable, String entityTable, String entityColumn, String linkColumn) {
        return new Join(String.format("LEFT JOIN %s ON %s.%s = %s.%s",
                linkTable, linkTable, linkColumn, entityTable, entityColumn));
    }

    @Override
    public String sql() {
        return sql;
    }
}
