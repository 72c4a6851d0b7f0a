/*
 * Drives the server's Camunda processes the way the REST API would, passing JSON strings as Spin
 * JSON variables, and checks the outcome through the DAOs, the task and filter services and REST
 * endpoints. Each test starts from emptied tables with one desk and two sources. Most create the
 * Bangladesh source list and trigger it for week 5 of 2020, which the tests expect to give the
 * batch key Bangladesh~2020~5, then code The Daily Star's task and complete the review tasks in
 * the order the process opens them.
 */
package com.briririx.acled.camunda;

import static org.assertj.core.api.Assertions.assertThat;

import com.briririx.acled.AcledTestBase;
import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.history.EventHistoryDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.FilterService;
import org.camunda.bpm.engine.IdentityService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.filter.Filter;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.variable.VariableMap;
import org.camunda.bpm.engine.variable.Variables;
import org.camunda.spin.plugin.variable.SpinValues;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Starts and completes the processes as the REST API does, with JSON variables.
 */
class ProcessesTest extends AcledTestBase {

    @Autowired
    private TaskService taskService;

    @Autowired
    private FilterService filterService;

    @Autowired
    private IdentityService identityService;

    @Autowired
    private SourceListDAO sourceListDAO;

    @Autowired
    private SourceDAO sourceDAO;

    @Autowired
    private ArticleDAO articleDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private EventHistoryDAO eventHistoryDAO;

    @Autowired
    private ActorDAO actorDAO;

    private Desk desk;
    private Source star;
    private Source tribune;

    /**
     * JUnit runs the superclass's emptyDatabase before this method, so the desk and sources go
     * into emptied tables.
     */
    @BeforeEach
    void fill() {
        // Removes the Camunda groups named after the two test lists and every filter that has a
        // source_list_name property, so each test creates them anew; other filters are kept.
        identityService.deleteGroup("Bangladesh");
        identityService.deleteGroup("Backlog");
        filterService.createFilterQuery().list().stream()
                .filter(f -> f.getProperties() != null && f.getProperties().containsKey("source_list_name"))
                .forEach(f -> filterService.deleteFilter(f.getId()));
        desk = create("desk", "DESK_NAME", "South-Asia");
        star = create("source", "NAME", "Star", "STANDARD_NAME", "The Daily Star", "SOURCE_SCALE", "National");
        tribune = create("source", "NAME", "Tribune", "STANDARD_NAME", "Dhaka Tribune", "SOURCE_SCALE", "Local");
    }

    /**
     * Builds Camunda variables from name/value pairs; a String starting with [ or { becomes a Spin
     * JSON value, as the REST API passes JSON, while anything else, such as "researcher2" or 5,
     * goes in unchanged.
     */
    private static VariableMap variables(Object... pairs) {
        VariableMap variables = Variables.createVariables();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // (?s) lets . match line breaks, so multi-line JSON still counts; matches() needs the
            // whole string, which .* covers after the first character.
            boolean json = value instanceof String && ((String) value).matches("(?s)[\\[{].*");
            variables.putValue((String) pairs[i], json ? SpinValues.jsonValue((String) value).create() : value);
        }
        return variables;
    }

    /**
     * extra is pasted just before the closing brace of the list JSON, so it must be empty or start
     * with a comma, as in ", \"BACK_CODING\": false".
     */
    private SourceList createList(String name, String extra) {
        runtimeService.startProcessInstanceByKey("create_source_list", variables(
                "source_list", "{\"LIST_NAME\": \"" + name + "\", \"DESK_ID\": " + desk.id() + extra + "}",
                "sources", "[{\"_id1\": " + star.id() + "}, {\"_id1\": " + tribune.id() + "}]",
                "researcher", "researcher2", "manager", "manager2"));
        // Reads the list back right after the start call, so the test expects the process to have
        // stored it by then.
        return sourceListDAO.byName(name).get();
    }

    /**
     * Sorting by name keeps index 0 and order checks stable: Dhaka Tribune sorts before The Daily
     * Star.
     */
    private List<Task> tasks(String key) {
        return taskService.createTaskQuery().taskDefinitionKey(key).orderByTaskName().asc().list();
    }

    private SourceList triggeredList() {
        // Without back-coding, a trigger with week 5 and year 2020 gives the batch key
        // Bangladesh~2020~5 that the tests query by.
        SourceList list = createList("Bangladesh", ", \"BACK_CODING\": false");
        runtimeService.startProcessInstanceByKey("trigger_source_list",
                variables("source_list_id", list.id(), "week", 5, "year", 2020));
        return list;
    }

    /**
     * Codes The Daily Star's task with one article titled Clashes and two events, Battles then
     * Riots; singleResult fails if more than one task has that name, so this runs once per test.
     */
    private void codeStar() {
        Task task = taskService.createTaskQuery().taskName("The Daily Star").singleResult();
        taskService.complete(task.getId(), variables(
                "article", "{\"SOURCE_ID\": " + star.id() + ", \"TITLE\": \"Clashes\"}",
                "events", "[{\"EVENT_TYPE\": \"Battles\"}, {\"EVENT_TYPE\": \"Riots\"}]"));
    }

    /**
     * Source filters are named "<standard name> - <list name>", as "The Daily Star - Bangladesh";
     * singleResult fails on duplicates.
     */
    private Filter filter(String name) {
        return filterService.createFilterQuery().filterName(name).singleResult();
    }

    @Test
    void createSourceListLinksSourcesAndOpensBackCodingTasks() {
        create("article", "SOURCE_ID", 999, "business_key", "Backlog~2020-01-01~2020-01-07");
        // With BACK_CODING true the batch key is the list name with FROM and TO, joined by ~,
        // instead of name, year and week.
        SourceList list = createList("Backlog", ", \"BACK_CODING\": true, \"FROM\": \"2020-01-01\", \"TO\": \"2020-01-07\"");
        assertThat(sourceDAO.byList(list)).extracting(Source::id).containsExactly(star.id(), tribune.id());
        // The list's name becomes a group with two members; createList passes two people,
        // researcher2 and manager2.
        assertThat(identityService.createUserQuery().memberOfGroup("Backlog").list()).hasSize(2);
        assertThat(filter("The Daily Star - Backlog")).isNotNull();
        // Back-coding opens its tasks without a trigger: one source_code_task per source plus the
        // overview.
        assertThat(taskService.createTaskQuery().processInstanceBusinessKey("Backlog~2020-01-01~2020-01-07").list())
                .extracting(Task::getTaskDefinitionKey)
                .containsExactlyInAnyOrder("source_code_task", "source_code_task", "overview");
    }

    @Test
    void triggerSourceListOpensATaskPerSourceAndTheOverview() {
        create("article", "SOURCE_ID", 999, "business_key", "Bangladesh~2020~5");
        SourceList list = triggeredList();
        assertThat(tasks("source_code_task")).extracting(Task::getName).containsExactly("Dhaka Tribune", "The Daily Star");
        Task overview = tasks("overview").get(0);
        assertThat(overview.getAssignee()).isEqualTo("researcher2");
        assertThat(runtimeService.createProcessInstanceQuery().processInstanceId(overview.getProcessInstanceId())
                .singleResult().getBusinessKey()).isEqualTo("Bangladesh~2020~5");
        String progress = get("/batch/progress/" + list.id());
        assertThat(progress).startsWith("{\"done\":[],\"todo\":[")
                .contains("\"filterId\":\"" + filter("The Daily Star - Bangladesh").getId() + "\"");
    }

    @Test
    void codingATaskSavesTheArticleWithItsEventsAndMarksItDone() {
        SourceList list = triggeredList();
        codeStar();
        List<Event> events = eventDAO.getByBusinessKey("Bangladesh~2020~5");
        assertThat(events).extracting(e -> e.<String>get("EVENT_TYPE")).containsExactly("Battles", "Riots");
        // Events come back with their articles attached; the second one's only article is the
        // coded one.
        assertThat(events.get(1).articles()).extracting(a -> a.<String>get("TITLE")).containsExactly("Clashes");
        String progress = get("/batch/progress/" + list.id());
        assertThat(progress).contains("\"done\":[{\"id\"", "\"name\":\"Clashes\",\"filterId\":\"" + filter("The Daily Star - Bangladesh").getId(),
                "\"todo\":[{\"id\"", "\"name\":\"Dhaka Tribune\"");
    }

    @Test
    void reviewsMoveTheBatchToHistory() {
        triggeredList();
        codeStar();
        // Completing the overview is expected to close the uncoded Dhaka Tribune task and set
        // SCALE_PRIMARY on every event to National, The Daily Star's SOURCE_SCALE.
        taskService.complete(tasks("overview").get(0).getId());
        assertThat(tasks("source_code_task")).isEmpty();
        assertThat(eventDAO.getAll()).allMatch(e -> e.equals("SCALE_PRIMARY", "National"));
        // This must be the Battles event, since the history query below expects FATALITIES 7 on
        // Battles and not on Riots.
        Integer battle = eventDAO.getAll().get(0).id();
        // Tracks a change through the REST API; VALUE is text even for the Integer FATALITIES
        // field, and business_key ties it to this batch.
        rest.postForObject("/acled/changes/track", Map.of("ENTITY", "event", "ENTITY_ID", battle, "FIELD", "FATALITIES",
                "VALUE", "7", "business_key", "Bangladesh~2020~5"), String.class);
        taskService.complete(tasks("rm_review").get(0).getId());
        // An article and event of another batch, India~2020~5, made between the two reviews; the
        // last review must leave them and their link alone.
        Article otherArticle = create("article", "business_key", "India~2020~5");
        Event otherEvent = eventDAO.create(EntityVersions.get(Event.class).current().businessKey("India~2020~5")
                .articles(List.of(otherArticle)));
        // Completing grm_review is expected to clear this batch from the live tables, so only the
        // India event and article remain.
        taskService.complete(tasks("grm_review").get(0).getId());
        assertThat(eventDAO.getAll()).extracting(Event::id).containsExactly(otherEvent.id());
        assertThat(articleDAO.getAll()).extracting(Article::id).containsExactly(otherArticle.id());
        assertThat(eventDAO.getAll().get(0).articles()).extracting(Article::id).containsExactly(otherArticle.id());
        // The from, to and value filters are JSON filled into the {} placeholders, which the
        // template encodes; only Battles got the tracked FATALITIES 7.
        assertThat(get("/entities/query/event_history?from={f}&to={t}&value={v}", "{}", "{}", "{\"FATALITIES\": 7}"))
                .contains("Battles").doesNotContain("Riots");
        assertThat(eventHistoryDAO.getAll().get(1).articles()).extracting(a -> a.<String>get("TITLE")).containsExactly("Clashes");
    }

    @Test
    void addedEntitiesAreReviewedAndLinked() {
        SourceList list = triggeredList();
        Desk other = create("desk", "DESK_NAME", "Other");
        runtimeService.startProcessInstanceByKey("add_actor", variables(
                "actor", "{\"ACTOR_NAME\": \"Students\"}", "source_list_id", list.id(), "researcher", "researcher2"));
        runtimeService.startProcessInstanceByKey("add_location", variables(
                "location", "{\"LOCATION\": \"Sylhet\"}", "source_list_id", list.id(), "researcher", "researcher2"));
        runtimeService.startProcessInstanceByKey("add_source", variables(
                "source", "{\"NAME\": \"Alo\"}", "source_list_id", list.id(), "researcher", "researcher2"));
        // add_actor stores the actor before any review, and the list's desk already lists it.
        Integer actorId = actorDAO.byName("Students").get().id();
        assertThat(get("/entities/actors?deskId=" + desk.id())).contains("Students");
        assertThat(taskService.createTaskQuery().taskCandidateGroup("Bangladesh").list()).extracting(Task::getTaskDefinitionKey)
                .contains("review_actor_task", "review_location_task", "review_source_task");

        String desks = "[{\"_id2\": " + other.id() + "}]";
        taskService.complete(tasks("review_actor_task").get(0).getId(), variables("desks", desks, "events", "[]",
                "entity", "{\"_id\": " + actorId + ", \"ACTOR_NAME\": \"Students\", \"VERIFIED\": true}"));
        Integer sourceId = sourceDAO.byName("Alo").get().id();
        // A list on the other desk, made directly, which the source review links Alo to through
        // source_lists keyed _id2, the list side of SourceSourceList.
        SourceList second = create("source_list", "LIST_NAME", "Second", "DESK_ID", other.id());
        taskService.complete(tasks("review_source_task").get(0).getId(), variables("desks", desks, "events", "[]",
                "source_lists", "[{\"_id2\": " + second.id() + "}]",
                "entity", "{\"_id\": " + sourceId + ", \"NAME\": \"Alo\", \"VERIFIED\": true}"));
        assertThat(get("/entities/actors?deskId=" + other.id())).contains("\"VERIFIED\":true");
        assertThat(get("/entities/sources?deskId=" + other.id())).contains("Alo");
        assertThat(sourceDAO.byList(second)).extracting(Source::id).containsExactly(sourceId);
    }

    @Test
    void sourceCodeTasksAreAddedAndUploadedChangesApplied() {
        SourceList list = triggeredList();
        // quantity 2 asks for two extra tasks for star; only those are expected to be assigned to
        // researcher2, not the triggered ones.
        runtimeService.startProcessInstanceByKey("add_source_code_task", variables(
                "source_list_id", list.id(), "source_id", star.id(), "quantity", 2, "researcher", "researcher2"));
        assertThat(taskService.createTaskQuery().taskDefinitionKey("source_code_task").taskAssignee("researcher2").list()).hasSize(2);
        // The upload is one JSON object: newActors maps a new actor's name to the spots it fills,
        // here ACTOR1 of event 0, and the other maps are present but empty.
        runtimeService.startProcessInstanceByKey("apply_changes", variables("proposed_upload_changes",
                "{\"events\": [{\"NOTES\": \"uploaded\"}], \"newActors\": {\"Mob\": [{\"eventIndex\": 0, \"fieldName\": \"ACTOR1\"}]},"
                        + " \"newLocations\": {}, \"newLocationNames\": {}, \"articleReferences\": {}}"));
        Event uploaded = eventDAO.getBy("NOTES", "uploaded").get(0);
        // ACTOR1 ends up as the id of the new actor Mob; the cast makes assertThat compare the
        // generic get result as an Object.
        assertThat((Object) uploaded.get("ACTOR1")).isEqualTo(actorDAO.byName("Mob").get().id());
    }

    @Test
    void filtersListTheTasksTheyAreMeantTo() {
        triggeredList();
        // The General filter is expected to show only the overview, and a source filter only that
        // source's coding task.
        List<Task> general = filterService.list(filter("General").getId());
        assertThat(general).extracting(Task::getTaskDefinitionKey).containsExactly("overview");
        List<Task> star = filterService.list(filter("The Daily Star - Bangladesh").getId());
        assertThat(star).extracting(Task::getName).containsExactly("The Daily Star");
    }
}
