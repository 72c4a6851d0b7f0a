package com.briririx.acled.entities.sourcelist;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.VersionedEntity;

import java.util.Map;

/**
 * A list of sources that one desk codes together, weekly or, with BACK_CODING, over FROM to TO.
 */
public abstract class SourceList extends VersionedEntity<SourceList> {

    protected SourceList(EntitySpecification spec, String version, Map<String, Object> data, Integer id) {
        super(spec, version, data, id);
    }
}
