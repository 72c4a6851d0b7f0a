/*
 * Starts an actor review by correlating the review_actor message with values taken from the
 * current execution. The researcher and the list name are passed on, and the list name becomes
 * candidate_group. The actor and desk JSON values are passed on as entity and desk. entity_type is
 * fixed to actor, and context is JSON holding process entity_review.
 */
package com.briririx.acled.camunda.review;

import com.google.common.collect.ImmutableMap;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.stereotype.Component;

@Component
public class TriggerActorReview implements JavaDelegate {
    @Override
    public void execute(DelegateExecution execution) throws Exception {
        String researcher = (String) execution.getVariable("researcher");
        String listName = (String) execution.getVariable("source_list_name");

        // Typed reads keep actor and desk as JSON values rather than plain objects.
        JsonValue actorVar = (JsonValue)execution.getVariableTyped("actor");
        JsonValue deskVar = (JsonValue)execution.getVariableTyped("desk");

        execution.getProcessEngineServices().getRuntimeService()
                .createMessageCorrelation("review_actor")
                .setVariable("researcher", researcher)
                .setVariable("candidate_group", listName)
                .setVariable("context", Spin.JSON(ImmutableMap.of(
                        "process", "entity_review")
                ))
                .setVariable("entity", actorVar)
                .setVariable("entity_type", "actor")
                .setVariable("desk", deskVar)
                .correlate();
    }
}
