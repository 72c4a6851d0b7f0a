/*
 * Loads the events the DAO reports as reviewed into the "events" process variable as JSON, and
 * sets "lockFirst" to true, as FetchAllEvents does.
 */
package com.briririx.acled.camunda.event;

import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.event.Event;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FetchReviewedEvents implements JavaDelegate {

	@Autowired
	private EventDAO eventDAO;
	
	@Override
	public void execute(DelegateExecution execution) throws Exception {
		List<Event> events = eventDAO.getReviewed();
		execution.setVariable("events", Spin.JSON(events));
		// Same flag as FetchAllEvents, so later steps see the same variables whichever loader ran.
		execution.setVariable("lockFirst", true);
	}
}
