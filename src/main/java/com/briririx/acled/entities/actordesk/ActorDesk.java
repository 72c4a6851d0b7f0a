/*
 * Jackson builds an actor–desk link from the JSON keys _id1 (actor) and _id2 (desk) through the
 * annotated constructor.
 */
package com.briririx.acled.entities.actordesk;

import com.briririx.acled.entities.LinkEntity;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links an actor (id1) to a desk (id2).
 */
public class ActorDesk extends LinkEntity<ActorDesk> {

    @JsonCreator
    public ActorDesk(@JsonProperty("_id1") Integer id1, @JsonProperty("_id2") Integer id2) {
        super(id1, id2);
    }
}
