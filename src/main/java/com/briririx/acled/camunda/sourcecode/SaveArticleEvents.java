/*
 * Saves the article and events edited in a source-code task and records their ids on the process.
 * It maps the article and events JSON variables to entities and stamps each with the process
 * business key, giving each event the keyed article. Events that have an id are overwritten and
 * the rest are created. The article is then overwritten or created with the combined event list,
 * each event is linked to it, and article_id and event_ids are set as process variables.
 */
package com.briririx.acled.camunda.sourcecode;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveArticleEvents implements JavaDelegate {

	private static final Logger LOG = LoggerFactory.getLogger(SaveArticleEvents.class);
	private static final Article BASE_ARTICLE = EntityVersions.get(Article.class).current();
	
	private final ArticleDAO articleDAO;
	private final EventDAO eventDAO;
	private final ArticleEventDAO articleEventDAO;	
	
	public SaveArticleEvents(@Autowired ArticleDAO articleDAO, @Autowired EventDAO eventDAO, @Autowired ArticleEventDAO articleEventDAO) {
		this.articleDAO = articleDAO;
		this.eventDAO = eventDAO;
		this.articleEventDAO = articleEventDAO;
	}
	
	public void execute(DelegateExecution execution) throws Exception {
		
		final String businessKey = execution.getProcessBusinessKey();
		
		Article article = ((JsonValue) execution.getVariableTyped("article")).getValue().mapTo(Article.class);
		List<Event> events = ((JsonValue) execution.getVariableTyped("events")).getValue().elements().stream()
				.map(node -> node.mapTo(Event.class)).collect(Collectors.toList());
		ListIterator<Event> itr = events.listIterator();
		// The key is set on the article before the loop so each event is given the keyed article.
		article = article.businessKey(businessKey);
		while (itr.hasNext()) {
			Event event = itr.next();
			// set stores the value returned by businessKey and article back into the list in
			// place.
			itr.set(event
					.businessKey(businessKey)
					.article(article));
		}

		// -- Create any new events and link them to the article
		final List<Event> alreadyExisting = new ArrayList<>();
		final List<Event> toBeCreated = new ArrayList<>();
		// Events are split on hasId: for example, events with ids 7 and none go to overwrite [7]
		// and create [new].
		for (final Event e : events) {
			if (e.hasId()) {
				alreadyExisting.add(e);
			} else {
				toBeCreated.add(e);
			}
		}
		
		eventDAO.overwrite(alreadyExisting);
		List<Event> createdEvents = eventDAO.create(toBeCreated);
		List<Event> allExisting = new ArrayList<>();
		allExisting.addAll(alreadyExisting);
		// Existing events come first and created ones after, so this order can differ from the
		// order in the task.
		allExisting.addAll(createdEvents);
		article = article.events(allExisting);
		if (article.hasId()) {
			articleDAO.overwrite(article);
		} else {
			// The returned article is kept because it carries the id used for the links and the
			// article_id variable.
			article = articleDAO.create(article);
		}
		
		
		// Runs after the article is saved so its id is available for each link.
		for (Event event : article.events()) {
			articleEventDAO.link(article, event);
		}
		execution.setVariable("article_id", article.id());
		List<Integer> eventIds = article.events().stream()
				.map(event -> event.id())
				.collect(Collectors.toList());
		// The ids are stored as a JSON array, for example [7, 12].
		execution.setVariable("event_ids", Spin.JSON(eventIds));
		
	}

}
