/*
 * Desk v1 has a single String field, DESK_NAME; DeskVersions reaches the public (Map, Integer)
 * constructor by reflection.
 */
package com.briririx.acled.entities.desk.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.desk.Desk;

import java.util.Map;

public class Desk_v1 extends Desk {
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("DESK_NAME", String.class);

    public Desk_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
