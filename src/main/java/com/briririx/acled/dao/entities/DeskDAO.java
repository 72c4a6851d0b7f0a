package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.sourcelist.SourceList;

/**
 * bySourceList returns a single Desk, which GenerateWorkBySourceList passes to ImmutableMap.of;
 * that rejects null.
 */
public interface DeskDAO extends VersionedEntityDAO<Desk> {

    /**
     * Get the desk from the database by a specific source list
     * @param sourceList to filter by
     * @return the desk associated with the source list
     */
    Desk bySourceList(SourceList sourceList);

}
