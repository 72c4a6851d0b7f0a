package com.briririx.acled.dao;

import com.briririx.acled.entities.LinkEntity;
import com.briririx.acled.entities.VersionedEntity;

import java.util.List;

/**
 * Stores the links between two entity types (id1, id2). Linking a pair twice keeps one row.
 */
public interface LinkDAO<A extends VersionedEntity<A>, B extends VersionedEntity<B>, L extends LinkEntity<L>> {

    void link(A first, B second);

    void link(Integer id1, Integer id2);

    void create(List<L> links);

    String table();

    /**
     * Deletes every link of this first entity.
     */
    void unlink(A first);
}
