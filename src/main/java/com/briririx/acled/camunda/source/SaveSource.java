/*
 * Camunda service task that reads process variable "source" as a typed JSON value and does nothing
 * further with it.
 */
package com.briririx.acled.camunda.source;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.plugin.variable.value.JsonValue;

public class SaveSource implements JavaDelegate{

  public void execute(DelegateExecution execution) throws Exception {

    JsonValue source = execution.getVariableTyped("source");

  }

}
