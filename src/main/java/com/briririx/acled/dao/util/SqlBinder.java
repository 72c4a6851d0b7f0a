package com.briririx.acled.dao.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds SQL text from a template: bind fills ${name} with identifiers such as table names, append
 * adds parts separated by spaces. Values go in as "?" arguments, never through here.
 */
public class SqlBinder {

    private final StringBuilder sql;

    private final Map<String, String> names = new LinkedHashMap<>();

    private SqlBinder(String template) {
        this.sql = new StringBuilder(template);
    }

    public static SqlBinder sql(String template) {
        return new SqlBinder(template);
    }

    public SqlBinder bind(String name, Object value) {
        names.put(name, String.valueOf(value));
        return this;
    }

    public SqlBinder append(String... parts) {
        for (String part : parts) {
            sql.append(' ').append(part);
        }
        return this;
    }

    public String bind() {
        String result = sql.toString();
        for (Map.Entry<String, String> name : names.entrySet()) {
            result = result.replace("${" + name.getKey() + "}", name.getValue());
        }
        return result;
    }
}
