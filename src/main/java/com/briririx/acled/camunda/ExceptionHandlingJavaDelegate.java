/*
 * Runs a subclass's work in handledExecute, passes any exception to the handleException hook, then
 * rethrows it to the engine.
 */
package com.briririx.acled.camunda;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;

public abstract class ExceptionHandlingJavaDelegate implements JavaDelegate {

	abstract void handledExecute(DelegateExecution execution) throws Exception;
	
	@Override
	public void execute(DelegateExecution execution) throws Exception {
		try {
			handledExecute(execution);
		} catch (Exception e) {
			handleException(e);
			throw e;
		}
	}
	
	/**
	 * Does nothing by default, and an override cannot swallow the error because execute rethrows
	 * it.
	 */
	void handleException(Exception e) {}
}
