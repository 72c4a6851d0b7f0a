/*
 * Ends all open source-code work under the current process's business key. It asks the task
 * service for tasks whose task_type process variable is source_code and whose process instance has
 * this execution's business key, then deletes the process instance of each matching task with a
 * skip reason.
 */
package com.briririx.acled.camunda.sourcecode;

import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;

import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompleteSourceListTasks implements JavaDelegate {
	
	@Autowired private ProcessEngine processEngine;
	@Autowired private SourceListDAO sourceListDAO;
	
	public void execute(DelegateExecution execution) throws Exception {
		Integer sourceListId = (Integer)execution.getVariable("source_list_id");
		// get throws if the source_list_id variable names no stored list.
		SourceList sourceList = sourceListDAO.getById(sourceListId).get();
		String businessKey = execution.getProcessBusinessKey();
		TaskService taskService = processEngine.getTaskService();
		// SourceCodeTaskBuilder.build sets task_type to source_code, so this matches the tasks it
		// starts.
		List<Task> tasks = taskService.createTaskQuery().processVariableValueEquals("task_type", "source_code")
				.processInstanceBusinessKey(businessKey)
				.list();
		for (Task task: tasks) {
			String processId = task.getProcessInstanceId();
			// The whole process instance is removed, not only the task, so any other work in that
			// instance ends too.
			processEngine.getRuntimeService().deleteProcessInstance(processId, "delete_reason_skipped");
		}
	}

}
