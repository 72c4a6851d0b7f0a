/*
 * Fixes the v1 event fields and their classes and hands them to Event with the tag v1, so
 * fieldProps writes a CSV row of id followed by these columns.
 */
package com.briririx.acled.entities.event.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.event.Event;

import java.time.LocalDate;
import java.util.Map;

public class Event_v1 extends Event {
    /**
     * ACTOR1 holds an actor's Integer id rather than a name, as the upload test checks, and the
     * tests expect SCALE_PRIMARY to take the coded source's SOURCE_SCALE, such as National, once
     * the overview task is completed.
     */
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("EVENT_DATE", LocalDate.class)
            .add("TIME_PRECISION", Integer.class)
            .add("EVENT_LOCATION", Integer.class)
            .add("LOCATION_PRECISION", Integer.class)
            .add("EVENT_TYPE", String.class)
            .add("SUB_EVENT_TYPE", String.class)
            .add("EVENT_ID_CNTY", String.class)
            .add("EVENT_ID_NO_CNTY", Integer.class)
            .add("ACTOR1", Integer.class)
            .add("ASSOC_ACTOR_1", Integer.class)
            .add("ACTOR2", Integer.class)
            .add("ASSOC_ACTOR_2", Integer.class)
            .add("INTERACTION", String.class)
            .add("FATALITIES", Integer.class)
            .add("FATALITIES_PRECISION", Integer.class)
            .add("NOTES", String.class)
            .add("MISC", String.class)
            .add("SCALE_PRIMARY", String.class)
            .add("SCALE_SECONDARY", String.class)
            .add("REVIEWED", Boolean.class)
            .add("business_key", String.class);

    public Event_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
