/*
 * Adds source queries to the versioned DAO: by desk, by source list, and an optional single match
 * by name.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.HasDesk;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.Optional;

public interface SourceDAO extends VersionedEntityDAO<Source>, HasDesk<Source> {

    /**
     * The reverse of SourceListDAO.bySource: the sources within one list.
     */
    List<Source> byList(SourceList sourceList);

    /**
     * Empty Optional when no source has that name.
     */
    Optional<Source> byName(String name);

}
