package com.briririx.acled.entities.sourcesourcelist;

import com.briririx.acled.entities.LinkEntity;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links a source (id1) to a source list (id2).
 */
public class SourceSourceList extends LinkEntity<SourceSourceList> {

    @JsonCreator
    public SourceSourceList(@JsonProperty("_id1") Integer id1, @JsonProperty("_id2") Integer id2) {
        super(id1, id2);
    }
}
