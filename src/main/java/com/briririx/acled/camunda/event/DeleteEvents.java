/*
 * Reads the "events" process variable, a JSON array, and maps each element to an Event object.
 */
package com.briririx.acled.camunda.event;

import com.briririx.acled.dao.entities.EventDAO;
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
public class DeleteEvents implements JavaDelegate {
	
	@Autowired
	private EventDAO eventDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		// The cast throws ClassCastException if "events" holds a value that is not JSON, and a
		// missing variable makes getValue throw NullPointerException.
		JsonValue eventsVar = (JsonValue) execution.getVariableTyped("events");
		// An empty array yields an empty list.
		List<Event> events = Spin.JSON(eventsVar.getValue())
				.elements()
				.stream()
				.map((sjn) -> sjn.mapTo(Event.class))
				.collect(Collectors.toList());
		
		for (Event event : events) {
			
		}
	}
}
