/*
 * Writes the events held in the "events" process variable back to storage: Util.updateEntities
 * parses the JSON array into Event objects and hands the whole list to EventDAO.overwrite.
 */
package com.briririx.acled.camunda.event;

import com.briririx.acled.camunda.Util;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.event.Event;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateEvents implements JavaDelegate {
	
	@Autowired
	private EventDAO eventDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		Util.updateEntities(execution, "events", Event.class, eventDAO);
	}
}
