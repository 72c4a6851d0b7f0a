/*
 * Sends a check_source_list message for each stored source list, passing the list and its desk as
 * JSON variables.
 */
package com.briririx.acled.camunda.work;

import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.runtime.MessageCorrelationBuilder;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GenerateWorkBySourceList implements JavaDelegate {

    @Autowired private SourceListDAO sourceListDAO;
    @Autowired private DeskDAO deskDAO;

    public void execute(DelegateExecution execution) {

        List<SourceList> sourceLists = sourceListDAO.getAll();

        for (SourceList list: sourceLists) {
            // The business key comes from LIST_NAME, so each list targets its own process
            // instance.
            String businessKey = BusinessKeys.generate(list.get("LIST_NAME"));

            MessageCorrelationBuilder builder = execution.getProcessEngineServices().getRuntimeService().createMessageCorrelation("check_source_list")
                .setVariable("source_list", Spin.JSON(list))
                .processInstanceBusinessKey(businessKey);

            Desk desk = deskDAO.bySourceList(list);

            // Guava's ImmutableMap.of rejects a null value, so a source list with no desk throws
            // here.
            builder.setVariable("context", Spin.JSON(ImmutableMap.of("desk", desk)));

            // Camunda throws unless exactly one execution or start event matches, and that ends
            // the loop for the remaining lists.
            builder.correlate();
        }

    }

}
