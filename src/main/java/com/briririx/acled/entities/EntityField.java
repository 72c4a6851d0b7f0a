package com.briririx.acled.entities;

import java.util.Map;

/**
 * One field of an entity specification: its name, the class of its values and its meta data.
 */
public class EntityField<T> {

    private final String name;

    private final Class<T> klass;

    private final Map<String, Object> meta;

    public EntityField(String name, Class<T> klass, Map<String, Object> meta) {
        this.name = name;
        this.klass = klass;
        this.meta = meta;
    }

    public String getName() {
        return name;
    }

    public Class<T> getKlass() {
        return klass;
    }

    public String getLabel() {
        return name;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }
}
