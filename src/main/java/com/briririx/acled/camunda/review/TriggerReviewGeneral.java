/*
 * Refreshes event scales for the business key, then correlates review_entries_general for a
 * desk-wide review. The source list is found by id, or by name when no id is set. The list's desk
 * name becomes candidate_group. The message passes on the researcher, business key, list name and
 * id, and a context JSON with the desk and process grm_review. Only the instance with the same
 * business key receives it.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TriggerReviewGeneral implements JavaDelegate {

    @Autowired private SourceListDAO sourceListDAO;

    @Autowired private DeskDAO deskDAO;

    @Autowired private EventScaleUpdater eventScaleUpdater;

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        eventScaleUpdater.run(execution.getProcessBusinessKey());
        String sourceListName = (String)execution.getVariable("source_list_name");
        Integer sourceListId = (Integer)execution.getVariable("source_list_id");
        // With no id, the first list whose LIST_NAME equals source_list_name is used. For example,
        // two matches take the first one returned, and no match makes get(0) fail.
        if (sourceListId == null) {
            // try to get source list id from source list name
            sourceListId = sourceListDAO.getBy("LIST_NAME", sourceListName).get(0).id();
        }
        SourceList sourceList = sourceListDAO.getById(sourceListId).get();
        Desk desk = deskDAO.bySourceList(sourceList);
        String deskName = (String)desk.get("DESK_NAME");
        String researcher = (String)execution.getVariable("researcher");
        // The group here is the desk name, not the list name as in TriggerReview.
        String candidateGroup = deskName;

        // correlate throws unless exactly one receiver is waiting for this message under the
        // business key.
        execution.getProcessEngine().getRuntimeService()
                .createMessageCorrelation("review_entries_general")
                .setVariable("context", Spin.JSON(ImmutableMap.of("desk", desk, "process", "grm_review")
                ))
                .setVariable("candidate_group", candidateGroup)
                .setVariable("researcher", researcher)
                .setVariable("business_key", execution.getProcessBusinessKey())
                .setVariable("source_list_name", sourceListName)
                .setVariable("source_list_id", sourceListId)
                .processInstanceBusinessKey(execution.getProcessBusinessKey())
                .correlate();
    }
}
