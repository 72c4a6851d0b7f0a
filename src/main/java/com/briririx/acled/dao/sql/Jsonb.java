package com.briririx.acled.dao.sql;

/**
 * A field of an entity's jsonb data, as text: data->>'name'.
 */
public class Jsonb extends Value {

    private final String name;

    private Jsonb(String name) {
        this.name = name;
    }

    public static Jsonb ref(String name) {
        return new Jsonb(name);
    }

    @Override
    public String sql() {
        return "data->>'" + name.replace("'", "''") + "'";
    }
}
