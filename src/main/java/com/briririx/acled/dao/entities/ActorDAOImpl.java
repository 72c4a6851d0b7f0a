/*
 * Reads and writes actors in the actor table and finds them through desk links or by name, using
 * the inherited query helpers.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcVersionedEntityDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.desk.Desk;

import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Actors in Tables.T_ACTOR, linked to desks in Tables.T_ACTOR_DESK.
 */
@Repository
public class ActorDAOImpl extends JdbcVersionedEntityDAO<Actor> implements ActorDAO {

    public ActorDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_ACTOR, Actor.class);
    }

    @Override
    public List<Actor> byDesk(Integer deskId) {
        // The link table holds the actor id in id1 and the desk id in id2.
        return linked(Tables.T_ACTOR_DESK, "id1", "id2", deskId);
    }

    @Override
    public List<Actor> byRegion(Desk desk) {
        return byDesk(desk.id());
    }

    @Override
    public Optional<Actor> byName(String name) {
        // When several actors share a name, the one with the lowest id is returned.
        return getByUnique("ACTOR_NAME", name);
    }
}
