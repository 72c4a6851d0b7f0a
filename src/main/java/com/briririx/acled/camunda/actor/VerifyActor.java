/*
 * Applies a reviewed actor. Only when actor.equals("VERIFIED", true) holds is the actor
 * overwritten in storage, the events in "events" overwritten, and the actor linked to each desk
 * listed in "desks". Otherwise nothing is written.
 */
package com.briririx.acled.camunda.actor;

import com.briririx.acled.camunda.Util;
import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ActorDeskDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyActor implements JavaDelegate {
	
	@Autowired
	private ActorDAO actorDAO;
	
	@Autowired
	private EventDAO eventDAO;
	
	@Autowired
	private ActorDeskDAO actorDeskDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		JsonValue actorVar = (JsonValue) execution.getVariableTyped("entity");
		Actor actor = actorVar.getValue().mapTo(Actor.class);
		
		JsonValue desksVar = (JsonValue) execution.getVariableTyped("desks");
		// Each element contributes only its "_id2" number, wrapped in a current-version Desk. This
		// parsing runs before the check, so a missing "desks" variable fails even for actors that
		// are not verified.
		List<Desk> desks = Spin.JSON(desksVar.getValue())
				.elements()
				.stream()
				.map((sjn) -> EntityVersions.get(Desk.class)
						.current()
						.id(sjn.prop("_id2").numberValue().intValue()))
				.collect(Collectors.toList());
		
		if (actor.equals("VERIFIED", true)) {
			actorDAO.overwrite(actor);
			Util.updateEntities(execution, "events", Event.class, eventDAO);
			// An empty desks array leaves the actor saved but not linked.
			for (Desk desk : desks) {
			  actorDeskDAO.link(actor, desk);
			}
		}
	}

}
