/*
 * Fixes the v1 location fields; LOCATION and COUNTRY are added with an extra set of tags, here
 * just "geography", which the coordinate and VERIFIED fields don't get.
 */
package com.briririx.acled.entities.location.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.location.Location;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

public class Location_v1 extends Location {
    /**
     * One immutable set, built once for the class and shared by both geographic fields.
     */
    private static final Set<String> GEOGRAPHY = ImmutableSet.of("geography");

    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("LOCATION", String.class, GEOGRAPHY)
            .add("COUNTRY", String.class, GEOGRAPHY)
            .add("LATITUDE", Double.class)
            .add("LONGITUDE", Double.class)
            .add("VERIFIED", Boolean.class);

    public Location_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
