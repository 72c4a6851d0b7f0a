/*
 * Loads the events tied to the process business key along with each event's articles. It publishes
 * both as JSON variables: "events" as a list, and "articles" as a map from event id to that
 * event's articles.
 */
package com.briririx.acled.camunda.event;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FetchEvents implements JavaDelegate {
	
	@Autowired
	private EventDAO eventDAO;
	
	@Autowired
	private ArticleDAO articleDAO;
	
	@Autowired
	private SourceListDAO sourceListDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
	  String businessKey = execution.getProcessBusinessKey();
	  // Fails at once with a RuntimeException rather than querying with a null key.
	  if (businessKey == null) {
	    throw new RuntimeException("null business key");
	  }
	  
	  List<Event> events = eventDAO.getByBusinessKey(businessKey);
	  
	  Map<Integer,List<Article>> articles = new HashMap<>();
	  for (Event event : events) {
	    // Runs one article query per event; events that share an id overwrite each other's entry,
	    // and the last one wins.
	    articles.put(event.id(), articleDAO.byEvent(event));
	  }
	  
	  execution.setVariable("events", Spin.JSON(events));
	  execution.setVariable("articles", Spin.JSON(articles));
	}
}
