package com.briririx.acled.camunda.sourcecode;

import org.camunda.bpm.engine.runtime.MessageCorrelationBuilder;
import org.camunda.bpm.engine.task.Task;

public class CompletionState {
	
	public static final int DONE_PRIORITY_THRESHOLD = 50;
	
	public static SourceCodeTaskBuilder setDone(SourceCodeTaskBuilder taskBuilder) {
		return taskBuilder.priority(10);
	}
	
	public static SourceCodeTaskBuilder setTodo(SourceCodeTaskBuilder taskBuilder) {
		return taskBuilder.priority(100);
	}
	
	public static MessageCorrelationBuilder setDone(MessageCorrelationBuilder builder) {
		return builder.setVariable("priority", 10);
	}
	
	public static MessageCorrelationBuilder setTodo(MessageCorrelationBuilder builder) {
		return builder.setVariable("priority", 100);
	}
	
	public static boolean isDone(Task task) {
		return task.getPriority() < DONE_PRIORITY_THRESHOLD;
	}
	
	public static boolean isTodo(Task task) {
		return task.getPriority() >= DONE_PRIORITY_THRESHOLD;
	}
}
