/*
 * Tests the off-system coding flow against the test database. ChangeExecutor turns a JSON batch of
 * proposed changes into stored events, actors and locations, and links events to articles.
 * ChangeVerifier rejects a batch that names an article absent from the database.
 * CodingPackageGenerator writes three spreadsheets for one desk. The executor and verifier tests
 * share the payload built by changes, which places new entities by event position. Each test
 * creates its own rows through the create and daos.link helpers of AcledTestBase.
 */
package com.briririx.acled.camunda.offsystemcoding;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.AcledTestBase;
import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

class OffSystemCodingTest extends AcledTestBase {

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private ActorDAO actorDAO;

    @Autowired
    private LocationDAO locationDAO;

    @Autowired
    private ArticleDAO articleDAO;

    @Autowired
    private ArticleEventDAO articleEventDAO;

    @Autowired
    private ChangeVerifier changeVerifier;

    @Autowired
    private CodingPackageGenerator codingPackageGenerator;

    /**
     * The payload holds two events. The new actor "Students" goes into ACTOR2 of event index 1,
     * and the location under key "3" goes into EVENT_LOCATION of event index 0. The same key "3"
     * joins newLocations to newLocationNames, which gives the location the name Sylhet.
     * articleReferences ties event index 1 to articleId.
     */
    private ProposedUploadChanges changes(int articleId) throws Exception {
        return AcledObjectMapper.get().readValue("{\"events\": [{\"NOTES\": \"first\"}, {\"NOTES\": \"second\"}],"
                + " \"newActors\": {\"Students\": [{\"eventIndex\": 1, \"fieldName\": \"ACTOR2\"}]},"
                + " \"newLocations\": {\"3\": [{\"eventIndex\": 0, \"fieldName\": \"EVENT_LOCATION\"}]},"
                + " \"newLocationNames\": {\"3\": \"Sylhet\"},"
                + " \"articleReferences\": {\"1\": [" + articleId + "]}}", ProposedUploadChanges.class);
    }

    @Test
    void executorCreatesTheNewEntitiesAndLinksByEventIndex() throws Exception {
        Article article = create("article", "TITLE", "t");
        new ChangeExecutor(eventDAO, actorDAO, locationDAO, articleEventDAO).execute(changes(article.id()));
        // After execute, the new actor and location exist as rows, found here by name, and the
        // events point at their generated ids.
        Actor students = actorDAO.byName("Students").get();
        Location sylhet = locationDAO.byName("Sylhet").get(0);
        List<Event> events = eventDAO.getAll();
        assertThat(events).extracting(e -> e.<String>get("NOTES")).containsExactly("first", "second");
        // Event 0 received the location and no article, and event 1 the actor and the article, as
        // the payload's indexes ask.
        assertThat((Object) events.get(0).get("EVENT_LOCATION")).isEqualTo(sylhet.id());
        assertThat((Object) events.get(1).get("ACTOR2")).isEqualTo(students.id());
        assertThat(events.get(0).articles()).isEmpty();
        assertThat(events.get(1).articles()).extracting(Article::id).containsExactly(article.id());
    }

    @Test
    void verifierRefusesAMissingArticle() throws Exception {
        Article article = create("article", "TITLE", "t");
        // This call passes because the article exists; id + 1 was never created, so the next call
        // throws and names that id.
        changeVerifier.verify(changes(article.id()));
        assertThatThrownBy(() -> changeVerifier.verify(changes(article.id() + 1)))
                .isInstanceOf(ChangeVerificationException.class)
                .hasMessage("Missing article: " + (article.id() + 1));
    }

    @Test
    void codingPackageHoldsTheDeskEntitiesAndTheSheetHeader(@TempDir Path dir) throws Exception {
        Desk desk = create("desk", "DESK_NAME", "D");
        // Police is created with VERIFIED true; Elsewhere is never linked to the desk, so its
        // absence from the sheet shows the desk filter.
        Actor police = create("actor", "ACTOR_NAME", "Police", "VERIFIED", true);
        create("actor", "ACTOR_NAME", "Elsewhere");
        daos.link("actor", "desk").link(police.id(), desk.id());
        // Dhaka gets a LATITUDE but no value for the field in column 1, which the location sheet
        // assertions rely on.
        Location dhaka = create("location", "LOCATION", "Dhaka", "LATITUDE", 23.8);
        daos.link("location", "desk").link(dhaka.id(), desk.id());
        File actors = dir.resolve("actors.xlsx").toFile();
        File locations = dir.resolve("locations.xlsx").toFile();
        File sheet = dir.resolve("events.xlsx").toFile();
        // Fills the three files with the desk's actors, its locations and an event coding sheet.
        codingPackageGenerator.run(desk.id(), actors, locations, sheet);

        XSSFSheet actorSheet = new XSSFWorkbook(actors).getSheetAt(0);
        // A last row index of 1 means the header plus one data row, so only Police, the
        // desk-linked actor, was written.
        assertThat(actorSheet.getLastRowNum()).isEqualTo(1);
        assertThat(actorSheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("ACTOR_NAME");
        assertThat(actorSheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo("Police");
        // Column 2 holds VERIFIED, written as a boolean cell rather than text.
        assertThat(actorSheet.getRow(1).getCell(2).getBooleanCellValue()).isTrue();
        XSSFSheet locationSheet = new XSSFWorkbook(locations).getSheetAt(0);
        // Latitude 23.8 stays numeric, and the unset value in column 1 produces no cell at all, so
        // getCell returns null.
        assertThat(locationSheet.getRow(1).getCell(2).getNumericCellValue()).isEqualTo(23.8);
        assertThat(locationSheet.getRow(1).getCell(1)).isNull();
        XSSFSheet codingSheet = new XSSFWorkbook(sheet).getSheetAt(0);
        // The coding sheet holds only its header row, and column 18 of that header is
        // NEW_LOCATION_NAME.
        assertThat(codingSheet.getLastRowNum()).isZero();
        assertThat(codingSheet.getRow(0).getCell(18).getStringCellValue()).isEqualTo("NEW_LOCATION_NAME");
    }
}
