package com.briririx.acled.entities.source;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A news source that articles come from; SOURCE_SCALE holds a SourceScale database name.
 */
public abstract class Source extends VersionedEntity<Source> {

    protected Source(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
