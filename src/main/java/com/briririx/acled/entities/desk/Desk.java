package com.briririx.acled.entities.desk;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A desk: the team that owns source lists, actors, locations and sources.
 */
public abstract class Desk extends VersionedEntity<Desk> {

    protected Desk(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
