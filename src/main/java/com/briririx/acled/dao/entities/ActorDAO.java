package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.HasDesk;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.desk.Desk;

import java.util.List;
import java.util.Optional;

/**
 * Actors can be fetched by a Desk object (byRegion) or by desk id (byDesk).
 */
public interface ActorDAO extends VersionedEntityDAO<Actor>, HasDesk<Actor> {

    /**
     * Get the entity from the database by a specific region
     * @param desk to filter by
     * @return list of entities associated with a region
     * @see HasDesk
     */
    List<Actor> byRegion(Desk desk);

    /**
     * Empty Optional when no actor has that name.
     */
    Optional<Actor> byName(String name);

}
