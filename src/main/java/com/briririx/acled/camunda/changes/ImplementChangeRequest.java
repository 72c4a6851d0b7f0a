/*
 * Applies the change requests of the current process instance by passing its business key to
 * ChangeService.implementRequests, which decides which requests run and how.
 */
package com.briririx.acled.camunda.changes;

import com.briririx.acled.dao.entities.ChangeDAO;
import com.briririx.acled.dao.util.ChangeService;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImplementChangeRequest implements JavaDelegate {
	
	@Autowired
	private ChangeDAO changeDAO;
	
	@Autowired
	private ChangeService changeService;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		// A null key is passed on unchecked.
		String businessKey = execution.getProcessBusinessKey();
		
	  changeService.implementRequests(businessKey);
	}
}
