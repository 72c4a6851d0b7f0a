/*
 * Binds the generic link store to the actor–desk table, with the actor id in id1 and the desk id
 * in id2, the order ActorDAOImpl.byDesk reads.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.JdbcLinkDAO;
import com.briririx.acled.dao.Tables;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.actordesk.ActorDesk;
import com.briririx.acled.entities.desk.Desk;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The links of actor to desk in Tables.T_ACTOR_DESK.
 */
@Repository
public class ActorDeskDAOImpl extends JdbcLinkDAO<Actor, Desk, ActorDesk> implements ActorDeskDAO {

    public ActorDeskDAOImpl(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate, Tables.T_ACTOR_DESK);
    }
}
