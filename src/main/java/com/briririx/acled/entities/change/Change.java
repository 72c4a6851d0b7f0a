package com.briririx.acled.entities.change;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A requested change of one field of a stored entity, tracked under a batch's business key.
 */
public abstract class Change extends VersionedEntity<Change> {

    protected Change(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
