/*
 * Fixes the v1 source list fields: the name, the owning desk's id, and BACK_CODING with FROM and
 * TO dates; the tests give FROM and TO only when BACK_CODING is true.
 */
package com.briririx.acled.entities.sourcelist.versions;

import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.time.LocalDate;
import java.util.Map;

public class SourceList_v1 extends SourceList {
    private static final EntitySpecification SPECIFICATION = EntitySpecification.empty()
            .add("LIST_NAME", String.class)
            .add("DESK_ID", Integer.class)
            .add("BACK_CODING", Boolean.class)
            .add("FROM", LocalDate.class)
            .add("TO", LocalDate.class);

    public SourceList_v1(Map<String, Object> data, Integer id) {
        super(SPECIFICATION, "v1", data, id);
    }

}
