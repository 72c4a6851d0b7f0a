/*
 * Abstract base of the versioned locations; each version class passes its own spec and tag through
 * the protected constructor.
 */
package com.briririx.acled.entities.location;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A place that events happen at.
 */
public abstract class Location extends VersionedEntity<Location> {

    protected Location(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
