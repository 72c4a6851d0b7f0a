package com.briririx.acled.entities.event;

import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.VersionedEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity that can be written as one CSV row.
 */
public interface OutputPropProvider {

    /**
     * The same keys, in the same order, for every entity of a version: "id", then every field of
     * the spec. A field without a value gives an empty string.
     */
    Map<String, Object> outputProps();

    static Map<String, Object> fieldProps(VersionedEntity<?> entity) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("id", entity.hasId() ? entity.id() : "");
        for (EntityField field : entity.spec().fields()) {
            props.put(field.getName(), entity.hasValue(field.getName()) ? entity.get(field.getName()) : "");
        }
        return props;
    }
}
