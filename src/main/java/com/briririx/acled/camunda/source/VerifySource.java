/*
 * Applies a review decision to a source taken from the entity variable. The source is always
 * linked to every source list in source_lists. Only when the VERIFIED check passes is it also
 * saved, the events variable handled by Util.updateEntities with EventDAO, and the source linked
 * to each desk in desks. Desks and lists arrive as JSON arrays whose elements carry an id in _id2.
 */
package com.briririx.acled.camunda.source;

import com.briririx.acled.camunda.Util;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceDeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.SourceSourceListDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifySource implements JavaDelegate {
    @Autowired private SourceDAO sourceDAO;

    @Autowired private EventDAO eventDAO;

    @Autowired private ArticleDAO articleDAO;

    @Autowired private ArticleEventDAO articleEventDAO;

    @Autowired private SourceDeskDAO sourceDeskDAO;

    @Autowired private SourceListDAO sourceListDAO;

    @Autowired SourceSourceListDAO sourceSourceListDAO;

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        JsonValue sourceVar = (JsonValue)execution.getVariableTyped("entity");
        Source source = sourceVar.getValue().mapTo(Source.class);
        JsonValue desksVar = (JsonValue)execution.getVariableTyped("desks");

        // Each desk element becomes a new current-version Desk with only its id set from _id2. No
        // desk is read from the database.
        List<Desk> desks =Spin.JSON(desksVar.getValue())
                .elements()
                .stream()
                .map(sjn -> EntityVersions.get(Desk.class).current().id(sjn.prop("_id2").numberValue().intValue()))
                .collect(Collectors.toList());
        JsonValue sourceListVar = (JsonValue)execution.getVariableTyped("source_lists");
        // Each list is fetched by its _id2 id. Because get() runs while collecting, an unknown id
        // stops the task before any link is made.
        List<SourceList> sourceLists = sourceListVar.getValue().elements()
                .stream()
                .map(sl -> sl.prop("_id2"))
                .map(id -> sourceListDAO.getById(id.numberValue().intValue()).get())
                .collect(Collectors.toList());

        // List links are made whether or not the source passes the VERIFIED check below.
        for(SourceList sl: sourceLists){
            sourceSourceListDAO.link(source, sl);
        }

        // Sources that fail this check are still linked to lists, but they are neither saved nor
        // linked to desks, and events are not updated.
        if (source.equals("VERIFIED", true)) {
            // The stored source is replaced by the reviewed version read from entity.
            sourceDAO.overwrite(source);
            Util.updateEntities(execution, "events", Event.class, eventDAO);
            for(Desk desk: desks) {
                sourceDeskDAO.link(source, desk);
            }
        }


    }
}
