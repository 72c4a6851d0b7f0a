/*
 * Collects what a source-code task needs and starts it by correlating a trigger_source message.
 * The constructor fixes the execution, source list, source, desk and business key. Researcher,
 * article, events and priority are set through chained setters that return this. build then
 * derives a task name and a filter key and puts everything on the correlation as variables, so all
 * setters must be called before build.
 */
package com.briririx.acled.camunda.sourcecode;

import com.briririx.acled.camunda.Util;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.runtime.MessageCorrelationBuilder;
import org.camunda.spin.Spin;

public class SourceCodeTaskBuilder {
	
	private final Source source;
	private final SourceList sourceList;
	private final Desk desk;
	private final DelegateExecution execution;
	private final String businessKey;
	
	private String researcher;
	private Article article;
	private List<Event> events;
	private Integer priority;
	
	public SourceCodeTaskBuilder(DelegateExecution execution, SourceList sourceList, Source source, Desk desk, String businessKey) {
		this.businessKey = businessKey;
		this.source = source;
		this.sourceList = sourceList;
		this.desk = desk;
		this.execution = execution;
	}
	
	public SourceCodeTaskBuilder researcher(String researcher) {
		this.researcher = researcher;
		return this;
	}
	
	public SourceCodeTaskBuilder article(Article article) {
		this.article = article;
		return this;
	}
	
	public SourceCodeTaskBuilder events(List<Event> events) {
		this.events = events;
		return this;
	}
	
	public SourceCodeTaskBuilder priority(Integer priority) {
		this.priority = priority;
		return this;
	}
	
	/**
	 * The name starts as a default, becomes the source's standard name, and is then replaced by
	 * the article title, or by a shortened URL when there is no title.
	 */
	private String getTaskName() {
		String taskName = "Source & Code";
		if (source != null) {
			taskName = source.get("STANDARD_NAME");
		}
		if (article != null) {
			String url = article.get("URL");
			String title = article.get("TITLE");
			if (title != null) {
				taskName = title;
			} else if (url != null) {
				taskName = Util.shorten(url);
			}
		}
		return taskName;
	}
	
	public void build() {
		final String taskName = getTaskName();
		final String sourceListName = sourceList.get("LIST_NAME");
		final String sourceName = source.get("STANDARD_NAME");
		// For example, list "Weekly" and source "Daily News" give "Weekly - Daily News".
		final String filterKey = sourceListName+" - "+sourceName;
		
		MessageCorrelationBuilder builder = CompletionState.setTodo(execution.getProcessEngineServices().getRuntimeService().createMessageCorrelation("trigger_source"))
			.setVariable("source", Spin.JSON(source))
			.setVariable("source_name", source.get("STANDARD_NAME"))
			.setVariable("source_id", source.id())
			.setVariable("source_list_id", sourceList.id())
			.setVariable("source_list_name", sourceListName)
			.setVariable("filter_key", filterKey)
			.setVariable("task_name", taskName)
			.setVariable("business_key", businessKey)
			.processInstanceBusinessKey(businessKey);
		// article and events are left out when null, while researcher below is set even when it is
		// null.
		if (article!=null) {
			builder.setVariable("article", Spin.JSON(article));
		}
		if (events!=null) {
			builder.setVariable("events", Spin.JSON(events));
		}
		builder.setVariable("researcher", researcher);
		// The context bundles the desk with the process name as one JSON variable.
		builder.setVariable("context", Spin.JSON(ImmutableMap.of("desk",desk,"process","source_code")));
		if (priority!=null) {
			builder.setVariable("priority", priority);
		}
		// CompleteSourceListTasks queries on this variable to find these tasks.
		builder.setVariable("task_type","source_code");
		// correlate expects exactly one matching target and throws if none or several match.
		builder.correlate();
	}
	
}
