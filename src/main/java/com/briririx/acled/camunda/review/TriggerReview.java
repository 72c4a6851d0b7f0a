/*
 * Refreshes event scales for the process's business key, then correlates review_entries to start a
 * source-list review. The list is loaded from source_list_id, and its desk is found through
 * DeskDAO. The message carries the researcher, the list name and id, the business key, and a
 * context JSON with the desk and process rm_review. The list name serves as candidate_group.
 */
package com.briririx.acled.camunda.review;

import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableMap;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TriggerReview implements JavaDelegate {

    private static final Logger LOG =
            LoggerFactory.getLogger(TriggerReview.class);

    @Autowired private SourceListDAO sourceListDAO;

    @Autowired private DeskDAO deskDAO;

    @Autowired private EventScaleUpdater eventScaleUpdater;

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        LOG.info("inside TriggerReview delegate");
        // Scales are written before the message is sent, so the review sees events that already
        // carry SCALE_PRIMARY and SCALE_SECONDARY.
        eventScaleUpdater.run(execution.getProcessBusinessKey());
        Integer sourceListId = (Integer)execution.getVariable("source_list_id");
        // The lookup result is unwrapped with get(), so source_list_id must be set and must name
        // an existing list.
        SourceList sourceList = sourceListDAO.getById(sourceListId).get();
        Desk desk = deskDAO.bySourceList(sourceList);
        String sourceListName = (String)sourceList.get("LIST_NAME");
        String researcher = (String)execution.getVariable("researcher");
        String candidateGroup = sourceListName;

        // processInstanceBusinessKey limits the receiver to the instance with the same business
        // key as this execution.
        execution.getProcessEngineServices().getRuntimeService()
                .createMessageCorrelation("review_entries")
                .setVariable("candidate_group", candidateGroup)
                .setVariable("researcher", researcher)
                .setVariable("source_list_name", sourceListName)
                .setVariable("source_list_id", sourceListId)
                .setVariable("business_key", execution.getProcessBusinessKey())
                .setVariable("context", Spin.JSON(ImmutableMap.of(
                                    "desk", desk, "process", "rm_review")
                                ))
                .processInstanceBusinessKey(execution.getProcessBusinessKey())
                .correlate();
        LOG.info("exiting TriggerReview delegate");
    }
}
