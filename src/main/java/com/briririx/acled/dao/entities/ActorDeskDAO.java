package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.actordesk.ActorDesk;
import com.briririx.acled.entities.desk.Desk;

/**
 * A database interface for the mapping between region and actor
 * @see LinkDAO
 * @see ActorDesk
 */
public interface ActorDeskDAO extends LinkDAO<Actor, Desk, ActorDesk> {}
