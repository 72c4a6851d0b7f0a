/*
 * Jackson builds a source–desk link from the JSON keys _id1 (source) and _id2 (desk) through the
 * annotated constructor.
 */
package com.briririx.acled.entities.sourcedesk;

import com.briririx.acled.entities.LinkEntity;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links a source (id1) to a desk (id2).
 */
public class SourceDesk extends LinkEntity<SourceDesk> {

    @JsonCreator
    public SourceDesk(@JsonProperty("_id1") Integer id1, @JsonProperty("_id2") Integer id2) {
        super(id1, id2);
    }
}
