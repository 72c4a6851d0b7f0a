/*
 * Fixes the v1 actor fields and their classes and tags every instance v1.
 */
package com.briririx.acled.entities.actor.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.actor.Actor;

import java.util.Map;

public class Actor_v1 extends Actor {
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("ACTOR_NAME", String.class)
            .add("INTER", String.class)
            .add("VERIFIED", Boolean.class);

    /**
     * constructorConstructor looks up this public (Map, Integer) signature; changing it makes
     * ActorVersions throw IllegalStateException.
     */
    public Actor_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
