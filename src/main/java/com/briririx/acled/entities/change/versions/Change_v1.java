/*
 * Fixes the v1 change fields: the entity kind and id, the field and its new value as text, the
 * batch key and a timestamp; the tests track FATALITIES on an event with VALUE "7".
 */
package com.briririx.acled.entities.change.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.change.Change;

import java.time.LocalDateTime;
import java.util.Map;

public class Change_v1 extends Change {
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("ENTITY", String.class)
            .add("ENTITY_ID", Integer.class)
            .add("FIELD", String.class)
            .add("VALUE", String.class)
            .add("business_key", String.class)
            .add("DATE_TIME", LocalDateTime.class);

    public Change_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
