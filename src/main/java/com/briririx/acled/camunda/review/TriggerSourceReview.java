/*
 * Starts a source review by correlating the review_source message. It reads source, source_list
 * and desk as JSON values, which are the variable names AddSource sets. The source goes out as
 * entity, while source_list and desk keep their names. The researcher and source_list_name are
 * also passed, the list name becoming candidate_group. entity_type is fixed to source, and context
 * is JSON holding process entity_review.
 */
package com.briririx.acled.camunda.review;

import com.google.common.collect.ImmutableMap;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.stereotype.Component;

@Component
public class TriggerSourceReview implements JavaDelegate {
    public void execute(DelegateExecution execution) throws Exception {
        String researcher = (String) execution.getVariable("researcher");
        String listName = (String) execution.getVariable("source_list_name");

        JsonValue sourceVar = (JsonValue)execution.getVariableTyped("source");
        JsonValue sourceListVar = (JsonValue)execution.getVariableTyped("source_list");
        JsonValue deskVar = (JsonValue)execution.getVariableTyped("desk");

        // Without a business key, correlation matches on the message name alone.
        execution.getProcessEngineServices().getRuntimeService()
                .createMessageCorrelation("review_source")
                .setVariable("researcher", researcher)
                .setVariable("candidate_group", listName)
                .setVariable("context", Spin.JSON(ImmutableMap.of(
                        "process", "entity_review")
                ))
                .setVariable("entity", sourceVar)
                .setVariable("entity_type", "source")
                .setVariable("source_list", sourceListVar)
                .setVariable("desk", deskVar)
                .correlate();
    }
}
