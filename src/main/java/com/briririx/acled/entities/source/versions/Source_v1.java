/*
 * Fixes the v1 source fields; STANDARD_NAME is what Article writes as SOURCE and what the tests
 * see as a source's task name, while SOURCE_SCALE holds text such as National.
 */
package com.briririx.acled.entities.source.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.source.Source;

import java.util.Map;

public class Source_v1 extends Source {
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("NAME", String.class)
            .add("STANDARD_NAME", String.class)
            .add("SOURCE_SCALE", String.class)
            .add("VERIFIED", Boolean.class);

    public Source_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
