/*
 * Drives the entity, change and batch HTTP endpoints, and some DAOs directly, over one small data
 * set rebuilt before each test. The set holds two desks, a source list, two sources, two actors,
 * three locations, one article and two events sharing one business key. Most tests send GET
 * requests through the inherited get helper, pass JSON criteria as URI variables and compare the
 * raw response text. The import test starts a second, non-web Spring application against the same
 * test database and checks its rows through the first.
 */
package com.briririx.acled.dao;

import static org.assertj.core.api.Assertions.assertThat;

import com.briririx.acled.AcledTestBase;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.util.ImportRunner;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

class DataAccessTest extends AcledTestBase {

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private ArticleEventDAO articleEventDAO;

    private Desk desk;
    private Desk otherDesk;
    private SourceList list;
    private Source star;
    private Source bbc;
    private Location dhaka;
    private Event battle;
    private Event riot;
    private Article article;

    /**
     * Two desks; a list of the first with two sources; two actors and locations on the desks; one
     * article of the Star coding a battle and a riot.
     */
    @BeforeEach
    void fill() {
        desk = create("desk", "DESK_NAME", "South-Asia");
        otherDesk = create("desk", "DESK_NAME", "West-Africa");
        // The list belongs to the first desk only, which makes the other desk's list lookup come
        // back empty.
        list = create("source_list", "LIST_NAME", "Bangladesh", "DESK_ID", desk.id(), "BACK_CODING", false);
        star = create("source", "NAME", "Star", "STANDARD_NAME", "The Daily Star", "SOURCE_SCALE", "National");
        bbc = create("source", "NAME", "BBC", "STANDARD_NAME", "BBC News", "SOURCE_SCALE", "International");
        daos.link("source", "source_list").link(star.id(), list.id());
        daos.link("source", "source_list").link(bbc.id(), list.id());
        // Only Star is linked to the desk; BBC is on the list but not on the desk, which separates
        // the list filters from the desk filters.
        daos.link("source", "desk").link(star.id(), desk.id());
        // The INTER codes 1 and 5 feed the interaction test; only Police is linked to the desk.
        Integer police = create("actor", "ACTOR_NAME", "Police Forces", "INTER", "1").id();
        Integer rioters = create("actor", "ACTOR_NAME", "Rioters", "INTER", "5").id();
        daos.link("actor", "desk").link(police, desk.id());
        dhaka = create("location", "LOCATION", "Dhaka", "COUNTRY", "Bangladesh", "LATITUDE", 23.8, "LONGITUDE", 90.4);
        // Dakar is linked to the other desk and Chittagong to neither, while Chittagong still
        // takes part in the nearest and country searches.
        Location dakar = create("location", "LOCATION", "Dakar", "COUNTRY", "Senegal", "LATITUDE", 14.7, "LONGITUDE", -17.4);
        create("location", "LOCATION", "Chittagong", "COUNTRY", "Bangladesh", "LATITUDE", 22.3, "LONGITUDE", 91.8);
        daos.link("location", "desk").link(dhaka.id(), desk.id());
        daos.link("location", "desk").link(dakar.id(), otherDesk.id());
        // The article shares its business_key with both events, so that key lists all three.
        article = create("article", "SOURCE_ID", star.id(), "TITLE", "Clashes", "business_key", "Bangladesh~2020~5");
        // The battle has Police as ACTOR1, is located in Dhaka and is the only reviewed event.
        battle = create("event", "EVENT_DATE", LocalDate.of(2020, 1, 30), "EVENT_TYPE", "Battles", "FATALITIES", 10,
                "ACTOR1", police, "EVENT_LOCATION", dhaka.id(), "REVIEWED", true, "business_key", "Bangladesh~2020~5");
        // The riot has Rioters as ASSOC_ACTOR_1, Police as ACTOR2 and no location.
        riot = create("event", "EVENT_DATE", LocalDate.of(2020, 2, 2), "EVENT_TYPE", "Riots", "FATALITIES", 9,
                "ASSOC_ACTOR_1", rioters, "ACTOR2", police, "business_key", "Bangladesh~2020~5");
        articleEventDAO.link(article, battle);
        articleEventDAO.link(article, riot);
    }

    @Test
    void entityListsByIdDeskAndList() {
        assertThat(get("/entities/source")).contains("The Daily Star", "BBC News");
        assertThat(get("/entities/sources?id=" + bbc.id())).contains("BBC").doesNotContain("Star");
        // The desk filter follows the source-desk links, so BBC is left out.
        assertThat(get("/entities/sources?deskId=" + desk.id())).contains("Star").doesNotContain("BBC");
        assertThat(get("/entities/sourcesBySourceList?sourceListId=" + list.id())).contains("Star", "BBC");
        assertThat(get("/entities/actors?deskId=" + desk.id())).contains("Police").doesNotContain("Rioters");
        assertThat(get("/entities/locations?deskId=" + otherDesk.id())).contains("Dakar").doesNotContain("Dhaka");
        assertThat(get("/entities/source_lists?deskId=" + desk.id())).contains("Bangladesh");
        // A desk with no source list answers an empty JSON array.
        assertThat(get("/entities/source_lists?deskId=" + otherDesk.id())).isEqualTo("[]");
        assertThat(get("/entities/source_lists?id=" + list.id())).contains("Bangladesh");
        assertThat(get("/entities/desks")).contains("South-Asia", "West-Africa");
        // Bangladesh belongs to two locations but is listed once.
        assertThat(get("/entities/countries")).isEqualTo("[\"Bangladesh\",\"Senegal\"]");
    }

    @Test
    void eventsByKeyArticleActorLocationAndSource() {
        assertThat(get("/entities/eventsByBusinessKey?businessKey=Bangladesh~2020~5")).contains("Battles", "Riots");
        assertThat(get("/entities/articlesByEvent?id=" + riot.id())).contains("Clashes");
        // Police is ACTOR1 of the battle and ACTOR2 of the riot, and both events are returned, so
        // more than one actor column is searched.
        assertThat(get("/entities/eventsBy/actor?id=" + riot.<Integer>get("ACTOR2"))).contains("Battles", "Riots");
        // Rioters appears only as ASSOC_ACTOR_1 of the riot, so the battle is not returned.
        assertThat(get("/entities/eventsBy/actor?id=" + riot.<Integer>get("ASSOC_ACTOR_1"))).doesNotContain("Battles");
        assertThat(get("/entities/eventsBy/location?id=" + dhaka.id())).contains("Battles").doesNotContain("Riots");
        // Source lookups go through article links: Star's single article codes both events, and
        // BBC has no article.
        assertThat(get("/entities/eventsBy/source?id=" + star.id())).contains("Battles", "Riots");
        assertThat(get("/entities/eventsBy/source?id=" + bbc.id())).isEqualTo("[]");
        assertThat(eventDAO.getById(riot.id()).get().articles()).extracting(Article::id).containsExactly(article.id());
    }

    @Test
    void interactionCodesAndNearestLocations() {
        // Rioters (INTER 5) and Police (INTER 1) give the code "15".
        assertThat(get("/entities/interaction?actor1=" + riot.get("ASSOC_ACTOR_1") + "&actor2=" + battle.get("ACTOR1")))
                .isEqualTo("{\"code\":\"15\"}");
        // "Nobody" matches no actor; with Police's INTER 1 the answer is "10".
        assertThat(get("/entities/interactionByName?actor1=Police Forces&actor2=Nobody")).isEqualTo("{\"code\":\"10\"}");
        // From 22.5, 91.5, Chittagong is 0.2 and 0.3 degrees away and Dhaka 1.3 and 1.1, so with
        // n=1 only Chittagong comes back.
        assertThat(get("/entities/query/nearest?n=1&location={l}", "{\"LATITUDE\": 22.5, \"LONGITUDE\": 91.5, \"COUNTRY\": \"Bangladesh\"}"))
                .contains("Chittagong").doesNotContain("Dhaka");
    }

    @Test
    void searchJoinsCriteriaWithAndAndCastsDatesAndNumbers() {
        // The date bounds leave out the battle of 30 January and keep the riot of 2 February.
        String between = search("event", "{\"EVENT_DATE\": \"2020-01-31\"}", "{\"EVENT_DATE\": \"2020-02-10\"}", "{}");
        assertThat(between).contains("Riots").doesNotContain("Battles");
        // "bat" matches "Battles" as a case-insensitive fragment, and FATALITIES 10 matches the
        // battle exactly.
        assertThat(search("event", "{}", "{}", "{\"EVENT_TYPE\": \"bat\", \"FATALITIES\": 10}")).contains("Battles");
        // The riot has 9 fatalities but its type fails "bat", and the criteria are joined with
        // AND, so nothing matches.
        assertThat(search("event", "{}", "{}", "{\"EVENT_TYPE\": \"bat\", \"FATALITIES\": 9}")).isEqualTo("[]");
        // A lower bound alone keeps latitudes 23.8 and 22.3 and drops Dakar's 14.7.
        assertThat(search("location", "{\"LATITUDE\": 20}", "{}", "{}")).contains("Dhaka", "Chittagong").doesNotContain("Dakar");
        assertThat(search("actor", "{}", "{}", "{\"ACTOR_NAME\": \"riot\"}")).contains("Rioters").doesNotContain("Police");
        assertThat(search("event", "{}", "{}", "{}")).contains("Battles", "Riots");
        // The embedded criterion matches events whose ACTOR1 points to an actor named like
        // "police"; the riot has Police only as ACTOR2.
        assertThat(get("/entities/query-embedded/event?q={q}",
                "{\"embedded\": {\"ACTOR1\": {\"type\": \"actor\", \"value\": {\"ACTOR_NAME\": \"police\"}}}}"))
                .contains("Battles").doesNotContain("Riots");
    }

    @Test
    void distinctValuesByRecordAndDesk() {
        assertThat(get("/entities/distinct?entity=location&field=COUNTRY")).contains("Bangladesh", "Senegal");
        // The record narrows the distinct values to rows matching its fields.
        String inBangladesh = get("/entities/distinct?entity=location&field=LOCATION&record={r}", "{\"COUNTRY\": \"Bangladesh\"}");
        assertThat(inBangladesh).contains("Dhaka", "Chittagong").doesNotContain("Dakar");
        assertThat(get("/entities/distinct?entity=location&field=LOCATION&deskId=" + otherDesk.id()))
                .contains("Dakar").doesNotContain("Dhaka");
        assertThat(get("/entities/distinct?entity=source&field=NAME&deskId=" + desk.id())).contains("Star").doesNotContain("BBC");
        // The article and both events share one key, which is listed once.
        assertThat(get("/batch/businessKeys")).isEqualTo("[\"Bangladesh~2020~5\"]");
    }

    @Test
    void csvExportsHaveAHeaderAndARowPerEntity() {
        String all = get("/entities/events/export_all_csv");
        // split drops the trailing empty piece, so three pieces are the header and two event rows.
        assertThat(all.split("\r\n")).hasSize(3);
        assertThat(all).startsWith("id,EVENT_DATE,TIME_PRECISION,");
        // Only the battle is REVIEWED, so the export has the header and one row.
        assertThat(get("/entities/events/export_reviewed_csv").split("\r\n")).hasSize(2);
        String articles = get("/entities/articles/export_csv?businessKey=Bangladesh~2020~5");
        // The last column carries the source's STANDARD_NAME, not its NAME.
        assertThat(articles).endsWith(",The Daily Star\r\n");
    }

    @Test
    void trackedChangesAreComputedInTimeOrder() {
        // Two changes to the riot's FATALITIES, then one to Police's INTER, all under key "k".
        track("{\"ENTITY\": \"event\", \"ENTITY_ID\": " + riot.id() + ", \"FIELD\": \"FATALITIES\", \"VALUE\": \"12\", \"business_key\": \"k\"}");
        track("{\"ENTITY\": \"event\", \"ENTITY_ID\": " + riot.id() + ", \"FIELD\": \"FATALITIES\", \"VALUE\": \"15\", \"business_key\": \"k\"}");
        track("{\"ENTITY\": \"actor\", \"ENTITY_ID\": " + riot.get("ACTOR2") + ", \"FIELD\": \"INTER\", \"VALUE\": \"2\", \"business_key\": \"k\"}");
        assertThat(get("/changes/get?businessKey=k")).contains("\"VALUE\":\"12\"", "\"VALUE\":\"15\"");
        String computed = get("/changes/compute?businessKey=k");
        // The later value 15 wins and comes back as a number, while INTER stays the string "2".
        assertThat(computed).contains("\"FATALITIES\":15", "\"INTER\":\"2\"");
        String csv = get("/entities/events/export_changed_csv?businessKey=k");
        // The riot is the only event with changes, so the export has the header plus one row.
        assertThat(csv.split("\r\n")).hasSize(2);
        assertThat(csv).contains(",Riots,");
    }

    @Test
    void createKeepsInputOrderAndLinksOnce() {
        // Created entities come back in input order, with ids that follow otherDesk's, the last
        // desk made in fill.
        List<Desk> created = daos.<Desk>get("desk").create(List.of(desk.id(null).put("DESK_NAME", "A"), desk.id(null).put("DESK_NAME", "B")));
        assertThat(created).extracting(Desk::id).containsExactly(otherDesk.id() + 1, otherDesk.id() + 2);
        assertThat(created).extracting(d -> d.<String>get("DESK_NAME")).containsExactly("A", "B");
        // Linking the same article and event again leaves two link rows, the battle and the riot,
        // so a duplicate link is not added.
        articleEventDAO.link(article, battle);
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM ACLED_article_event", Integer.class)).isEqualTo(2);
    }

    @Test
    void importRunnerCreatesEachFileThroughItsDao(@TempDir Path dir) throws Exception {
        Path desks = Files.writeString(dir.resolve("desks.json"), "[{\"DESK_NAME\": \"Middle-East\"}]");
        Path actors = Files.writeString(dir.resolve("actors.json"), "[{\"ACTOR_NAME\": \"A\"}, {\"ACTOR_NAME\": \"B\"}]");
        // A non-web application runs the importer without starting a server.
        SpringApplication app = new SpringApplication(ImportRunner.class);
        app.setWebApplicationType(WebApplicationType.NONE);
        // The property points the importer at the test database, and the finally block clears it
        // so later tests do not inherit it.
        System.setProperty("ACLED_DB_URL", TEST_DB);
        try {
            // Arguments come in pairs of entity name and file; close shuts the context once the
            // import is done.
            app.run("desk", desks.toString(), "actor", actors.toString()).close();
        } finally {
            System.clearProperty("ACLED_DB_URL");
        }
        assertThat(get("/entities/desks")).contains("Middle-East");
        // The two imported actors plus Police and Rioters from fill.
        assertThat(daos.get("actor").getAll()).hasSize(4);
    }

    private String search(String entity, String from, String to, String value) {
        // The three JSON criteria go in as values for the {f}, {t} and {v} placeholders rather
        // than being spliced into the path.
        return get("/entities/query/" + entity + "?from={f}&to={t}&value={v}", from, to, value);
    }

    private void track(String change) {
        HttpHeaders headers = new HttpHeaders();
        // The JSON content type makes the endpoint read the body as a change record.
        headers.setContentType(MediaType.APPLICATION_JSON);
        rest.postForObject("/acled/changes/track", new HttpEntity<>(change, headers), String.class);
    }
}
