/*
 * Reads a reviewed location and a list of desks from the process. When the location passes its
 * VERIFIED check, it overwrites the stored location, updates the events held in the events
 * variable and links the location to each desk. When the check fails, nothing is written.
 */
package com.briririx.acled.camunda.location;

import com.briririx.acled.camunda.Util;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.dao.entities.LocationDeskDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyLocation implements JavaDelegate {

    @Autowired
    private LocationDAO locationDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private LocationDeskDAO locationDeskDAO;

    @Override
    public void execute(DelegateExecution execution) throws Exception {

        JsonValue locationVar = (JsonValue)execution.getVariableTyped("entity");

        Location location = locationVar.getValue().mapTo(Location.class);

        JsonValue desksVar = (JsonValue)execution.getVariableTyped("desks");

        // Each element of the desks array contributes only its _id2 number; each Desk is the
        // current version with that id set, so no other desk field is read from the JSON.
        List<Desk> desks = Spin.JSON(desksVar.getValue()).elements().stream().map(sjn ->
            EntityVersions.get(Desk.class).current().id(sjn.prop("_id2").numberValue().intValue())
        ).collect(Collectors.toList());

        // Without this check passing, the delegate only parses the variables and returns.
        if (location.equals("VERIFIED", true)) {

            locationDAO.overwrite(location);

            Util.updateEntities(execution, "events", Event.class, eventDAO);

            // An empty desks array adds no links.
            for (Desk desk : desks) {
                locationDeskDAO.link(location, desk);
            }
        }
    }
}
