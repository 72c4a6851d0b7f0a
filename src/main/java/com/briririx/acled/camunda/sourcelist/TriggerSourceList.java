/*
 * Camunda service task that opens source-coding tasks for one stored source list for one period,
 * then triggers its overview task. It loads the list by "source_list_id", finds the list's desk
 * and picks a researcher from the list's group. It then builds a business key from the list's
 * FROM/TO dates for back coding, or from week and year otherwise. Tasks come first from articles
 * stored under that key. Each remaining source then gets a blank article. The static
 * triggerOverviewTask is also called from CreateSourceList.
 */
package com.briririx.acled.camunda.sourcelist;

import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.camunda.sourcecode.CompletionState;
import com.briririx.acled.camunda.sourcecode.SourceCodeTaskBuilder;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.IdentityService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.identity.User;
import org.camunda.bpm.engine.runtime.MessageCorrelationBuilder;
import org.camunda.spin.Spin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TriggerSourceList implements JavaDelegate {

	private static final Logger LOG = LoggerFactory.getLogger(TriggerSourceList.class);

	@Autowired
	private EventDAO eventDAO;

	@Autowired
	private SourceListDAO sourceListDAO;

	@Autowired
	private SourceDAO sourceDAO;

	@Autowired
	private ArticleDAO articleDAO;

	@Autowired
	private DeskDAO deskDAO;

	@Autowired
	private IdentityService identityService;

	@Override
	public void execute(DelegateExecution execution) {

		Integer id = (Integer) execution.getVariable("source_list_id");
		// get() throws NoSuchElementException when no list has this id.
		SourceList sourceList = sourceListDAO.getById(id).get();
		String listName = sourceList.get("LIST_NAME");
		Desk desk = deskDAO.bySourceList(sourceList);

		// The result is empty unless the list's group holds exactly one non-admin researcher.
		Optional<User> maybeResearcher = getResearcherForList(sourceList);

		// Week and year are read and unboxed in both cases, but feed the key only for lists that
		// are not back coding.
		int week = (int) execution.getVariable("week");
		int year = (int) execution.getVariable("year");

		String businessKey;
		// A back-coding list keeps the same key on every run because its date range is fixed,
		// while a regular list gets a new key for each week and year.
		if (sourceList.isTrue("BACK_CODING")) {
			LocalDate from = sourceList.get("FROM");
			LocalDate to = sourceList.get("TO");
			businessKey = BusinessKeys.generate(listName, from, to);
		} else {
			businessKey = BusinessKeys.generate(listName, week, year);
		}

		List<Source> sources = sourceDAO.byList(sourceList);
		Map<Integer, Source> sourcesById = sources.stream().collect(Collectors.toMap(s -> s.id(), s -> s));
		Set<Integer> initialisedSource = new HashSet<>();
		for (Article article : articleDAO.getByBusinessKey(businessKey)) {
			int sourceId = article.get("SOURCE_ID");
			// An article may name a source outside this list, so it is fetched by id; if no source
			// has that id, the article is logged and skipped.
			Source source = sourcesById.get(sourceId);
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
			if (events.isEmpty()) {
				// The placeholder event carries the business key, unlike the one in
				// CreateSourceList.
				events.add(EntityVersions.get(Event.class).current().businessKey(businessKey));
			}
			taskBuilder.article(article);
			taskBuilder.events(events);
			// Without a single clear researcher, tasks are built with no researcher set.
			if (maybeResearcher.isPresent()) {
				taskBuilder.researcher(maybeResearcher.get().getId());
			}
			taskBuilder.build();
			initialisedSource.add(source.id());
		}
		for (Source source : sources) {
			if (initialisedSource.contains(source.id())) {
				continue;
			}
			Article article = EntityVersions.get(Article.class).current().put("SOURCE_ID", source.id());
			// Each remaining source gets a blank article and one placeholder event tagged with the
			// key.
			List<Event> events = ImmutableList.of(EntityVersions.get(Event.class).current().businessKey(businessKey));
			SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution, sourceList, source, desk, businessKey);
			taskBuilder.article(article);
			taskBuilder.events(events);
			taskBuilder.build();
		}

		triggerOverviewTask(execution, sourceList, desk, maybeResearcher, businessKey);
	}

	/**
	 * The message is sent to the process instance whose business key matches; Camunda's
	 * correlate() throws if no instance matches or if more than one does.
	 */
	public static void triggerOverviewTask(DelegateExecution execution, SourceList sourceList, Desk desk, Optional<User> maybeUser, String businessKey) {
		MessageCorrelationBuilder builder = CompletionState.setTodo(execution.getProcessEngineServices().getRuntimeService().createMessageCorrelation("trigger_overview"))
				.setVariable("task_name", "Overview")
				.setVariable("task_type", "general")
				.setVariable("source_list_id", sourceList.id())
				.setVariable("source_list_name", sourceList.get("LIST_NAME"))
				.processInstanceBusinessKey(businessKey);
		if (maybeUser.isPresent()) {
			builder.setVariable("researcher", maybeUser.get().getId());
		} else {
			// The researcher variable is set explicitly to null so the variable exists even when
			// no researcher was chosen.
			builder.setVariable("researcher", null);
		}
		// The context variable is JSON holding the desk and the fixed process name "source_code".
		builder.setVariable("context", Spin.JSON(ImmutableMap.of("desk", desk, "process", "source_code")));
		builder.correlate();
	}

	/**
	 * The ids of the group named after the list are narrowed to members of "researcher", and
	 * "camunda-admin" members are dropped. For example, if the group holds a and b, both are
	 * researchers and a is an admin, the result is b; if neither is an admin, the result is empty.
	 */
	private Optional<User> getResearcherForList(SourceList sourceList) {
		String[] ids = identityService.createUserQuery().memberOfGroup(sourceList.get("LIST_NAME")).list().stream().map(User::getId).collect(Collectors.toList()).toArray(new String[] {});
		Set<String> admins = identityService.createUserQuery().memberOfGroup("camunda-admin").list().stream().map(User::getId).collect(Collectors.toSet());
		List<User> candidates = identityService.createUserQuery().memberOfGroup("researcher").userIdIn(ids).list();
		candidates.removeIf(u -> admins.contains(u.getId()));
		if (candidates.size() == 1) {
			return Optional.of(candidates.get(0));
		} else {
			return Optional.empty();
		}
	}
}
