/*
 * Registers actor version v1 with the generic supplier and names it current, so current() calls
 * Actor_v1's (Map, Integer) constructor by reflection and returns an actor with no data and a null
 * id.
 */
package com.briririx.acled.entities.actor;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.actor.versions.Actor_v1;
import com.google.common.collect.ImmutableMap;

public class ActorVersions extends VersionedEntitySupplier<Actor> {

    public ActorVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Actor>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Actor>constructorConstructor(Actor_v1.class)
                        )
                        .build(),
                Actor.class
        );
    }

    @Override
    public String currentVersion() {
        // A tag missing from the map above makes current() throw IllegalArgumentException.
        return "v1";
    }

}
