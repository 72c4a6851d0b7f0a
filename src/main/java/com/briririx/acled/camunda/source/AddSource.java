/*
 * Creates a source from the JSON source variable and links it to a source list and to that list's
 * desk. The list comes from source_list_id. The source is stored with SourceDAO.create, linked to
 * the list, and then linked to the desk found for that list. Finally the execution variables
 * source, source_list, desk and source_list_name are set from the stored records.
 * TriggerSourceReview reads these same names.
 */
package com.briririx.acled.camunda.source;

import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceDeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.SourceSourceListDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddSource implements JavaDelegate {

    private static final Logger LOG =
            LoggerFactory.getLogger(AddSource.class);

    @Autowired
    private DeskDAO deskDAO;

    @Autowired
    private SourceDAO sourceDAO;

    @Autowired
    private SourceListDAO sourceListDAO;

    @Autowired
    private SourceSourceListDAO sourceSourceListDAO;

    @Autowired
    private SourceDeskDAO sourceDeskDAO;

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        JsonValue sourceVar = (JsonValue)execution.getVariableTyped("source");
        Integer sourceListId = (Integer)execution.getVariable("source_list_id");
        // The source is mapped from JSON to Source here.
        Source source = sourceVar.getValue().mapTo(Source.class);

        // The list is loaded before create, so an unknown id stops the task before any source is
        // written.
        SourceList sourceList = sourceListDAO.getById(sourceListId).get();
        // From here on, the record returned by create is used rather than the mapped input, both
        // for the links and for the stored variable.
        source = sourceDAO.create(source);
        sourceSourceListDAO.link(source, sourceList);
        Desk desk = deskDAO.bySourceList(sourceList);
        sourceDeskDAO.link(source, desk);
        // The incoming source variable is replaced with the created record.
        execution.setVariable("source", Spin.JSON(source));
        execution.setVariable("source_list", Spin.JSON(sourceList));
        execution.setVariable("desk", Spin.JSON(desk));
        execution.setVariable("source_list_name", sourceList.get("LIST_NAME"));
    }
}
