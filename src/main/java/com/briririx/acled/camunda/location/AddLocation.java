/*
 * Saves a new location taken from the process variables and links it to the desk of the given
 * source list. It then puts the stored location, the desk and the list name back into the process
 * for later steps.
 */
package com.briririx.acled.camunda.location;

import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.dao.entities.LocationDeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.sourcelist.SourceList;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddLocation implements JavaDelegate {

    @Autowired
    private DeskDAO deskDAO;

    @Autowired
    private LocationDAO locationDAO;

    @Autowired
    private SourceListDAO sourceListDAO;

    @Autowired
    private LocationDeskDAO locationDeskDAO;

    @Override
    public void execute(DelegateExecution execution) throws Exception {

        JsonValue locationVar = (JsonValue)execution.getVariableTyped("location");
        Integer sourceListId = (Integer)execution.getVariable("source_list_id");

        // get throws NoSuchElementException when no source list has this id, which fails the task
        // before anything is created.
        SourceList sourceList = sourceListDAO.getById(sourceListId).get();
        Desk desk = deskDAO.bySourceList(sourceList);

        Location location = locationVar.getValue().mapTo(Location.class);

        // The location returned by create replaces the parsed one, so the link and the output
        // variable both use the stored location.
        location = locationDAO.create(location);

        locationDeskDAO.link(location, desk);

        // This overwrites the incoming location variable with the stored location.
        execution.setVariable("location", Spin.JSON(location));
        execution.setVariable("desk", Spin.JSON(desk));
        execution.setVariable("source_list_name", sourceList.get("LIST_NAME"));
    }
}
