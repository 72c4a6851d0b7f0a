/*
 * Adds source list queries to the versioned DAO: by desk, an optional match by name, and the lists
 * containing a given source.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.HasDesk;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.Optional;

public interface SourceListDAO extends VersionedEntityDAO<SourceList>, HasDesk<SourceList> {

    Optional<SourceList> byName(String name);

    List<SourceList> bySource(Source source);

    /**
     * The same query, keyed by the source's id instead of the entity.
     */
    List<SourceList> bySource(Integer sourceId);

}
