package com.briririx.acled.entities;

import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The ordered fields of one entity version. Immutable: add returns a new specification. Written to
 * JSON as the array of its fields.
 */
public class EntitySpecification {

    private final ImmutableMap<String, EntityField> fields;

    private EntitySpecification(ImmutableMap<String, EntityField> fields) {
        this.fields = fields;
    }

    public static EntitySpecification empty() {
        return new EntitySpecification(ImmutableMap.of());
    }

    public EntitySpecification add(String name, Class<?> klass) {
        return add(name, klass, ImmutableMap.of());
    }

    /**
     * Fields sharing a constraint group constrain each other's distinct values.
     */
    public EntitySpecification add(String name, Class<?> klass, Set<String> constraintGroups) {
        return add(name, klass, ImmutableMap.of("constraint_groups", ImmutableSet.copyOf(constraintGroups)));
    }

    private EntitySpecification add(String name, Class<?> klass, Map<String, Object> meta) {
        Map<String, EntityField> copy = new LinkedHashMap<>(fields);
        copy.put(name, new EntityField<>(name, klass, meta));
        return new EntitySpecification(ImmutableMap.copyOf(copy));
    }

    @JsonValue
    public Collection<EntityField> fields() {
        return fields.values();
    }

    public EntityField get(String name) {
        return fields.get(name);
    }
}
