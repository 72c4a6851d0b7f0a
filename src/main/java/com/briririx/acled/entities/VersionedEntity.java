package com.briririx.acled.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An immutable entity of one version: its specification, its data and its database id. Every
 * "setter" returns a new entity of the same version class, carrying the same linked entities.
 * Written to JSON as {"_id": 5, "_version": "v1", "FIELD": value, ...}.
 */
@JsonSerialize(using = VersionedEntityJson.Serializer.class)
@JsonDeserialize(using = VersionedEntityJson.Deserializer.class)
public abstract class VersionedEntity<V extends VersionedEntity<V>> {

    private final EntitySpecification spec;

    private final String version;

    private final Map<String, Object> data;

    private final Integer id;

    /**
     * Entities attached to this one (an article's events, an event's articles), kept by every copy.
     */
    private ImmutableMap<String, Object> attached = ImmutableMap.of();

    protected VersionedEntity(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        this.spec = spec;
        this.version = version;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.id = id;
    }

    public EntitySpecification spec() {
        return spec;
    }

    public String version() {
        return version;
    }

    /**
     * The fields as stored, in the order they were set; may hold fields outside the spec.
     */
    public Map<String, Object> data() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String field) {
        return (T) data.get(field);
    }

    public boolean hasValue(String field) {
        return data.get(field) != null;
    }

    public boolean equals(String field, Object value) {
        return Objects.equals(data.get(field), value);
    }

    public boolean isTrue(String field) {
        return Boolean.TRUE.equals(data.get(field));
    }

    /**
     * The name is not checked against the spec; Validation reports unknown fields.
     */
    public V put(String field, Object value) {
        Map<String, Object> copy = new LinkedHashMap<>(data);
        copy.put(field, value);
        return copy(copy, id);
    }

    public V remove(String field) {
        Map<String, Object> copy = new LinkedHashMap<>(data);
        copy.remove(field);
        return copy(copy, id);
    }

    public Integer id() {
        return id;
    }

    public V id(Integer id) {
        return copy(data, id);
    }

    public boolean hasId() {
        return id != null;
    }

    public V businessKey(String businessKey) {
        return put("business_key", businessKey);
    }

    @SuppressWarnings("unchecked")
    protected <T> T attached(String name) {
        return (T) attached.get(name);
    }

    protected V attach(String name, Object value) {
        V copy = copy(data, id);
        Map<String, Object> all = new LinkedHashMap<>(attached);
        all.put(name, value);
        ((VersionedEntity<V>) copy).attached = ImmutableMap.copyOf(all);
        return copy;
    }

    /**
     * A new entity of this version class through its (data, id) constructor.
     */
    @SuppressWarnings("unchecked")
    private V copy(Map<String, Object> data, Integer id) {
        V copy = (V) VersionedEntitySupplier.constructorConstructor(getClass()).construct(data, id);
        ((VersionedEntity<V>) copy).attached = attached;
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", data=" + data + "}";
    }
}
