/*
 * Jackson builds a location–desk link from the JSON keys _id1 (location) and _id2 (desk) through
 * the annotated constructor.
 */
package com.briririx.acled.entities.locationdesk;

import com.briririx.acled.entities.LinkEntity;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links a location (id1) to a desk (id2).
 */
public class LocationDesk extends LinkEntity<LocationDesk> {

    @JsonCreator
    public LocationDesk(@JsonProperty("_id1") Integer id1, @JsonProperty("_id2") Integer id2) {
        super(id1, id2);
    }
}
