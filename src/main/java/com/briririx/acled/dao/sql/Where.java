/*
 * Builds WHERE conditions as SQL text with "?" placeholders, together with their bound values.
 * Keeping the two together lets conditions be combined without the arguments falling out of line
 * with their placeholders.
 */
package com.briririx.acled.dao.sql;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A condition with the arguments of its placeholders.
 */
public class Where implements SqlFragment {

    private final String sql;

    /**
     * Holds the bound values in the same order as the "?" placeholders appear in sql.
     */
    private final ImmutableList<Object> arguments;

    private Where(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = ImmutableList.copyOf(arguments);
    }

    /**
     * A jsonb field is text, so the value is bound as text.
     */
    public static Where equals(SqlFragment fragment, Object value) {
        // A non-Jsonb fragment keeps the value's own type, so a Ref compared with 5 binds an
        // Integer.
        return equals(fragment.sql(), fragment instanceof Jsonb ? value.toString() : value);
    }

    public static Where equals(String sql, Object value) {
        // ImmutableList.of rejects null, so a null value throws NullPointerException here.
        return new Where(sql + " = ?", ImmutableList.of(value));
    }

    /**
     * No conditions give TRUE.
     */
    public static Where and(List<Where> wheres) {
        if (wheres.isEmpty()) {
            return new Where("TRUE", ImmutableList.of());
        }
        // Each condition is parenthesised and the arguments are flattened in order:
        // and(equals("A", 1), equals("B", 2)) gives "(A) = ?"-style text "(A = ?) AND (B = ?)"
        // with arguments [1, 2].
        return new Where(
                wheres.stream().map(w -> "(" + w.sql + ")").collect(Collectors.joining(" AND ")),
                wheres.stream().flatMap(w -> w.arguments.stream()).collect(Collectors.toList()));
    }

    public static Where and(Where... wheres) {
        return and(Arrays.asList(wheres));
    }

    @Override
    public String sql() {
        return sql;
    }

    public List<Object> arguments() {
        return arguments;
    }
}
