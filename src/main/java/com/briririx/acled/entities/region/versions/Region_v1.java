/*
 * Version v1 of Region, built from a data map and an id.
 */
package com.briririx.acled.entities.region.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.region.Region;

import java.util.Map;

public class Region_v1 extends Region {
    /**
     * Shared by every instance; declares one field, REGION, as a String.
     */
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("REGION", String.class);

    public Region_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
