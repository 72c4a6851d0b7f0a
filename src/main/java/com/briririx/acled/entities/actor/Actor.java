package com.briririx.acled.entities.actor;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A conflict actor that events name in their actor fields.
 */
public abstract class Actor extends VersionedEntity<Actor> {

    protected Actor(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
