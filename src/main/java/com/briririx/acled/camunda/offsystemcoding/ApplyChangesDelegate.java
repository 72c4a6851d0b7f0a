/*
 * Applies an uploaded set of coding changes inside a process. It parses the
 * proposed_upload_changes variable into ProposedUploadChanges and passes it to a ChangeExecutor
 * built from the four injected DAOs. Any exception from parsing or from the executor leaves
 * execute and reaches the engine.
 */
package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.LocationDAO;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
// Constructor parameters are autowired
public class ApplyChangesDelegate implements JavaDelegate {
    private static final Logger LOG = LoggerFactory.getLogger(ApplyChangesDelegate.class);

    private final EventDAO eventDAO;
    private final ActorDAO actorDAO;
    private final LocationDAO locationDAO;
    private final ArticleEventDAO articleEventDAO;

    public ApplyChangesDelegate(EventDAO eventDAO, ActorDAO actorDAO, LocationDAO locationDAO, ArticleEventDAO articleEventDAO) {
        this.eventDAO = eventDAO;
        this.actorDAO = actorDAO;
        this.locationDAO = locationDAO;
        this.articleEventDAO = articleEventDAO;
    }

    @Override
    public void execute(DelegateExecution execution) throws Exception {
        LOG.info("Inside change applier delegate");

        // A new executor is built on every call; its only fields are the four DAO references and
        // static templates, so nothing carries over between executions.
        ChangeExecutor executor = new ChangeExecutor(eventDAO, actorDAO, locationDAO, articleEventDAO);
        LOG.info("Constructed change executor as {}", executor);

        JsonValue proposedChangesVar = (JsonValue) execution.getVariableTyped("proposed_upload_changes");
        // mapTo fills ProposedUploadChanges from the JSON value; the result is logged and then
        // executed.
        ProposedUploadChanges proposedUploadChanges = proposedChangesVar.getValue().mapTo(ProposedUploadChanges.class);

        LOG.info("Now the changes are: {}", proposedUploadChanges);

        executor.execute(proposedUploadChanges);
        // Reached only when executor.execute returns without throwing.
        LOG.info("Changes applied successfully");
    }
}
