/*
 * Maps event version v1 to a reflective call of Event_v1's (Map, Integer) constructor and names it
 * current, so current() gives an event with no data and a null id.
 */
package com.briririx.acled.entities.event;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.event.versions.Event_v1;
import com.google.common.collect.ImmutableMap;

public class EventVersions extends VersionedEntitySupplier<Event> {

    public EventVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Event>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Event>constructorConstructor(Event_v1.class)
                        )
                        .build(),
                Event.class
        );
    }

    @Override
    public String currentVersion() {
        // Must stay a key of the map above, or current() throws IllegalArgumentException.
        return "v1";
    }

}
