/*
 * Creates a batch of blank source-coding tasks for one source in a source list, all under one
 * newly generated business key. It reads the list id, source id, quantity and researcher from
 * process variables and looks up the list's desk. For each requested copy it hands
 * SourceCodeTaskBuilder a fresh current-version article tagged with the source id and an empty
 * event list, and build starts the task by correlating a trigger_source message.
 */
package com.briririx.acled.camunda.sourcecode;

import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddSourceCodeTask implements JavaDelegate {

	@Autowired private SourceListDAO sourceListDAO;
	@Autowired private SourceDAO sourceDAO;
	@Autowired private DeskDAO deskDAO;
	
	public void execute(final DelegateExecution execution) {
		final Integer sourceListId = (Integer)execution.getVariable("source_list_id");
		// getById returns an Optional and get throws when the id is unknown, which aborts the
		// delegate.
		final SourceList sourceList = sourceListDAO.getById(sourceListId).get();
		final String sourceListName = sourceList.get("LIST_NAME");
		
		final Desk desk = deskDAO.bySourceList(sourceList);
		
		final Integer sourceId = (Integer)execution.getVariable("source_id");
		final Source source = sourceDAO.getById(sourceId).get();
		
		final Integer quantity = (Integer)execution.getVariable("quantity");
		final String researcher = (String)execution.getVariable("researcher");
		// The key is generated once, before the loop, so every task from this call is correlated
		// under the same business key.
		final String businessKey = BusinessKeys.generate(sourceListName);
		// A quantity of zero or less creates no tasks; a null quantity throws on unboxing.
		for (int i=0;i<quantity;i++) {
			final Article article = EntityVersions.get(Article.class).current()
					.put("SOURCE_ID", source.id());
			final List<Event> events = ImmutableList.of();
			final SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution,sourceList,source,desk,businessKey);
			taskBuilder.events(events);
			taskBuilder.article(article);
			taskBuilder.researcher(researcher);
			taskBuilder.build();
		}
	}

}
