/*
 * Does the same hand-off as TriggerReview, but to the review_entries_general message and with a
 * candidate group ending in -general-manager, correlated to the instance carrying this execution's
 * business key.
 */
package com.briririx.acled.camunda.event;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;

public class TriggerReviewGeneral implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) throws Exception {

		String region = (String) execution.getVariable("region");
		String researcher = (String) execution.getVariable("researcher");
		// Region "north" gives "north-general-manager"; an absent region gives
		// "null-general-manager".
		String candidateGroup = region + "-general-manager";

		execution.getProcessEngine().getRuntimeService()
				.createMessageCorrelation("review_entries_general")
				.setVariable("candidate_group", candidateGroup)
				.setVariable("researcher", researcher)
				.setVariable("region", region)
                .processInstanceBusinessKey(execution.getProcessBusinessKey())
				.correlate();
	}

}
