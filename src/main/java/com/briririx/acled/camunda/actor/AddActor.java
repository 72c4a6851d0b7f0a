/*
 * Creates a new actor from the "actor" process variable and links it to the desk of the source
 * list named by "source_list_id". It then writes the saved actor, the desk and the list's name
 * back as process variables for later steps.
 */
package com.briririx.acled.camunda.actor;

import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ActorDeskDAO;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.sourcelist.SourceList;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddActor implements JavaDelegate {

  @Autowired
  private DeskDAO deskDAO;

  @Autowired
  private ActorDAO actorDAO;

  @Autowired
  private SourceListDAO sourceListDAO;

  @Autowired
  private ActorDeskDAO actorDeskDAO;

  @Override
  public void execute(DelegateExecution execution) throws Exception {
    JsonValue actorVar = (JsonValue) execution.getVariableTyped("actor");
    Integer sourceListId = (Integer) execution.getVariable("source_list_id");

    // Optional.get throws NoSuchElementException when no source list has that id, so the task
    // fails before anything is created.
    SourceList sourceList = sourceListDAO.getById(sourceListId).get();
    Desk desk = deskDAO.bySourceList(sourceList);

    Actor actor = actorVar.getValue().mapTo(Actor.class);
    // Reassigned so that the link and the output variable use the instance create returns, not the
    // parsed input.
    actor = actorDAO.create(actor);

    actorDeskDAO.link(actor, desk);

    execution.setVariable("actor", Spin.JSON(actor));
    execution.setVariable("desk", Spin.JSON(desk));
    execution.setVariable("source_list_name", sourceList.get("LIST_NAME"));
  }
}
