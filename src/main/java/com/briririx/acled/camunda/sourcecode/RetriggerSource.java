package com.briririx.acled.camunda.sourcecode;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.EventDAO;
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
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RetriggerSource implements JavaDelegate {

	@Autowired private ArticleDAO articleDAO;
	@Autowired private EventDAO eventDAO;
	@Autowired private DeskDAO deskDAO;
	@Autowired private SourceListDAO sourceListDAO;
	
	public void execute(final DelegateExecution execution) {
		
		final JsonValue sourceVar = (JsonValue)execution.getVariableTyped("source");
		
		// The source comes from the JSON variable that SourceCodeTaskBuilder.build stored, not
		// from the database.
		final Source source = sourceVar.getValue().mapTo(Source.class);
		final String businessKey = execution.getProcessBusinessKey();
		
		final Integer sourceListId = (Integer)execution.getVariable("source_list_id");
		// get throws if the list id is unknown.
		final SourceList sourceList = sourceListDAO.getById(sourceListId).get();
		final Desk desk = deskDAO.bySourceList(sourceList);
		final String researcher = (String)execution.getVariable("researcher");
		
		
		
		SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution,sourceList,source,desk,businessKey);
		taskBuilder.researcher(researcher);
		final Article article;
		final List<Event> events;
		// SaveArticleEvents sets article_id, so a source whose article was already saved takes
		// this branch.
		if (execution.hasVariable("article_id")) {
			final Integer articleId = (Integer)execution.getVariable("article_id");
			// An id with no stored article falls back to a blank current-version article, and its
			// events are still looked up.
			article = articleDAO.getById(articleId).orElseGet(() -> EntityVersions.get(Article.class).current());
			events = eventDAO.byArticle(article);
			taskBuilder = CompletionState.setDone(taskBuilder);
		} else {
			article = EntityVersions.get(Article.class).current()
					.put("URL", "");
			events = ImmutableList.of();
			taskBuilder = CompletionState.setTodo(taskBuilder);
		}
		taskBuilder.article(article);
		taskBuilder.events(events);
		taskBuilder.build();
	}
}
