/*
 * Camunda service task that saves a new source list from process variables, links its sources to
 * it and sets up a user group for it. A back-coding list also gets source-coding tasks and an
 * overview task. The list must be created before its links, because each link is given the id
 * assigned on save. For back coding, a business key built from the list name and its FROM/TO dates
 * ties together the article lookup, every task and the overview message. Tasks come first from
 * existing articles under that key. Sources that have no article get a task with a blank article.
 */
package com.briririx.acled.camunda.sourcelist;

import com.briririx.acled.AcledConfigService;
import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.camunda.Util;
import com.briririx.acled.camunda.sourcecode.SourceCodeTaskBuilder;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.SourceSourceListDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.briririx.acled.entities.sourcesourcelist.SourceSourceList;
import com.google.common.collect.ImmutableList;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.IdentityService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.identity.User;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreateSourceList implements JavaDelegate {

	private static final Logger LOG = LoggerFactory.getLogger(CreateSourceList.class);

	@Autowired
	private SourceDAO sourceDAO;

	@Autowired
	private SourceListDAO sourceListDAO;

	@Autowired
	private SourceSourceListDAO sourceSourceListDAO;

	@Autowired
	private AcledConfigService acledConfigService;

	@Autowired
	private DeskDAO deskDAO;

	@Autowired
	private IdentityService identityService;

	@Autowired
	private ArticleDAO articleDAO;

	@Autowired
	private EventDAO eventDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {

		List<SourceSourceList> links = Util.getEntities(execution, "sources", SourceSourceList.class);

		JsonValue sourceListVar = (JsonValue) execution.getVariableTyped("source_list");
		SourceList sourceList = sourceListVar.getValue().mapTo(SourceList.class);

		// The desk is resolved before anything is saved, so an unknown DESK_ID makes get() throw
		// and nothing is created.
		Desk desk = deskDAO.getById((Integer) sourceList.get("DESK_ID")).get();

		String researcher = (String) execution.getVariable("researcher");
		String manager = (String) execution.getVariable("manager");

		// The created entity replaces the mapped one so that sourceList.id() below returns the id
		// assigned on save.
		sourceList = sourceListDAO.create(sourceList);
		String listName = (String) sourceList.get("LIST_NAME");

		// Each link is given the new list id with id2, and the result is written back with set, so
		// the batch create receives the updated links.
		ListIterator<SourceSourceList> itr = links.listIterator();
		while (itr.hasNext()) {
			SourceSourceList ssl = itr.next();
			ssl = ssl.id2(sourceList.id());
			itr.set(ssl);
		}

		sourceSourceListDAO.create(links);

		// The group carries the list name, and both users are added to it.
		acledConfigService.createGroup(listName, "source-list");

		acledConfigService.assignUsers(researcher, listName);

		// The manager is added only when they are a different user from the researcher.
		if (!researcher.equals(manager)) {
			acledConfigService.assignUsers(manager, listName);
		}

		acledConfigService.initSourceList(sourceList);

		if ((Boolean) sourceList.get("BACK_CODING")) {
			List<Source> sources = sourceDAO.byList(sourceList); 
			LocalDate from = sourceList.get("FROM");
			LocalDate to = sourceList.get("TO");
			// This key must match the one that articles were stored under; otherwise the article
			// loop finds nothing and every source falls through to the blank-article loop.
			String businessKey = BusinessKeys.generate(listName, from, to);
			
			// Sources are indexed by id so each article finds its source without a query;
			// Collectors.toMap throws IllegalStateException if two sources share an id.
			Map<Integer, Source> sourcesById = sources.stream().collect(Collectors.toMap(s -> s.id(), s -> s));
			Set<Integer> initialisedSource = new HashSet<>();
			List<Article> articles = articleDAO.getByBusinessKey(businessKey);
			for (Article article : articles) {
				int sourceId = article.get("SOURCE_ID");
				Source source = sourcesById.get(sourceId);
				// An article may point at a source outside this list, so the source is looked up
				// by id; an article whose source is found nowhere gets no task.
				if (source == null) {
					Optional<Source> maybeSource = sourceDAO.getById(sourceId);
					if (!maybeSource.isPresent()) {
						LOG.error("Could not find source for article source ID {}", sourceId);
						continue;
					} else {
						source = maybeSource.get();
					}
				}
				SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution, sourceList, source, desk, businessKey);
				List<Event> events = eventDAO.byArticle(article);
				// An article with no events gets one current-version Event so that its task has at
				// least one.
				if (events.isEmpty()) {
					events.add(EntityVersions.get(Event.class).current());
				}
				taskBuilder.article(article);
				taskBuilder.events(events);
				taskBuilder.researcher(researcher);
				taskBuilder.build();
				initialisedSource.add(source.id());
			}
			for (Source source : sources) {
				// sources that already got a task from an existing article are skipped
				if (initialisedSource.contains(source.id())) {
					continue;
				}
				// The blank article carries only SOURCE_ID, is given an empty event list and has
				// no researcher set.
				Article article = EntityVersions.get(Article.class).current().put("SOURCE_ID", source.id());
				List<Event> events = ImmutableList.of();
				SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution, sourceList, source, desk, businessKey);
				taskBuilder.article(article);
				taskBuilder.events(events);
				taskBuilder.build();
			}
			// The researcher is looked up as a Camunda User because the overview trigger takes an
			// Optional<User> and sends that user's id.
			User user = identityService.createUserQuery().userId(researcher).singleResult();
			TriggerSourceList.triggerOverviewTask(execution, sourceList, desk, Optional.of(user), businessKey);
		}
	}
}
