/*
 * Starts a location review by correlating the review_location message. It passes on the
 * researcher, uses source_list_name as candidate_group, and forwards the location and desk JSON
 * values as entity and desk. entity_type is fixed to location, and context is JSON holding process
 * entity_review.
 */
package com.briririx.acled.camunda.review;

import com.google.common.collect.ImmutableMap;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.stereotype.Component;

@Component
public class TriggerLocationReview implements JavaDelegate {
    public void execute(DelegateExecution execution) throws Exception {
        String researcher = (String) execution.getVariable("researcher");
        String listName = (String) execution.getVariable("source_list_name");

        JsonValue locationVar = (JsonValue)execution.getVariableTyped("location");
        JsonValue deskVar = (JsonValue)execution.getVariableTyped("desk");

        // No business key is set, so the engine matches on the message name alone. correlate
        // throws when no receiver, or more than one, is waiting.
        execution.getProcessEngineServices().getRuntimeService()
                .createMessageCorrelation("review_location")
                .setVariable("researcher", researcher)
                .setVariable("candidate_group", listName)
                .setVariable("context", Spin.JSON(ImmutableMap.of(
                        "process", "entity_review")
                ))
                .setVariable("entity", locationVar)
                .setVariable("entity_type", "location")
                .setVariable("desk", deskVar)
                .correlate();

    }
}
