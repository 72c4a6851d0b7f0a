/*
 * Forwards the current execution's region and researcher, plus a candidate group built from the
 * region, as variables on a review_entries message correlated by this execution's business key.
 */
package com.briririx.acled.camunda.event;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;

public class TriggerReview implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) throws Exception {

		String region = (String) execution.getVariable("region");
		String researcher = (String) execution.getVariable("researcher");
		// Region "north" gives "north-manager"; an absent region gives "null-manager".
		String candidateGroup = region + "-manager";

		execution.getProcessEngineServices()
				.getRuntimeService()
				.createMessageCorrelation("review_entries")
				.setVariable("candidate_group", candidateGroup)
				.setVariable("region", region)
				.setVariable("researcher", researcher)
				.processInstanceBusinessKey(execution.getProcessBusinessKey())
				.correlate();
	}

}
