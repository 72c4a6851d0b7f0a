/*
 * Exercises the entity model: the HTTP endpoints that publish field specifications and validate
 * entity lists, JSON mapping through both the shared object mapper and Spin, and the put, remove
 * and id calls that return new entities. Requests go through the inherited rest client and get
 * helper, with post adding a JSON content type.
 */
package com.briririx.acled.entities;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.AcledTestBase;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.camunda.spin.Spin;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class EntityModelTest extends AcledTestBase {

    @Test
    void specificationListsTheFieldsOfAVersion() throws Exception {
        // The specification body is a JSON array of field maps. Without a version parameter it
        // lists five fields in a fixed order, and each field's meta can carry constraint groups.
        List<Map<String, Object>> current = AcledObjectMapper.get().readValue(get("/entities/specification/location"), List.class);
        assertThat(current).extracting(f -> f.get("name"))
                .containsExactly("LOCATION", "COUNTRY", "LATITUDE", "LONGITUDE", "VERIFIED");
        assertThat(current.get(0).get("meta")).isEqualTo(Map.of("constraint_groups", List.of("geography")));
        assertThat(get("/entities/specification/event?version=v1")).contains("\"name\":\"EVENT_DATE\"");

        // An unknown entity name answers with a 500 whose body names the entity.
        ResponseEntity<String> unknown = rest.getForEntity("/acled/entities/specification/weather", String.class);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(500);
        assertThat(unknown.getBody()).contains("Unknown entity weather");
        // A canonical UUID string is 36 characters long: 32 hex digits plus 4 hyphens.
        assertThat(get("/batch/uuid")).hasSize(36);
    }

    @Test
    void validationNamesTheIndexAndFieldOfEachFault() {
        ResponseEntity<String> valid = post("/acled/validation/event",
                "[{\"EVENT_DATE\": \"2020-01-31\", \"FATALITIES\": 3, \"REVIEWED\": false}]");
        assertThat(valid.getStatusCodeValue()).isEqualTo(200);
        assertThat(valid.getBody()).isEqualTo("[]");

        // Faults are reported by list index. Entity 0 is valid, while entity 1 has a non-string
        // name and an undeclared field, so the response is a 400 with two messages and none for
        // entity 0.
        ResponseEntity<String> invalid = post("/acled/validation/actor",
                "[{\"ACTOR_NAME\": \"A\"}, {\"ACTOR_NAME\": 5, \"COLOUR\": \"red\"}]");
        assertThat(invalid.getStatusCodeValue()).isEqualTo(400);
        assertThat(invalid.getBody()).contains("Entity 1: field ACTOR_NAME", "Entity 1: unknown field COLOUR")
                .doesNotContain("Entity 0");
    }

    @Test
    void spinRoundTripKeepsIdVersionAndTypes() {
        Event event = EntityVersions.get(Event.class).current()
                .put("EVENT_DATE", LocalDate.of(2020, 1, 31))
                .put("FATALITIES", 4)
                .put("REVIEWED", true)
                .id(12);
        // Mapping to Spin JSON and back must carry the id and version as well as the field values.
        Event read = Spin.JSON(event).mapTo(Event.class);
        assertThat(read.id()).isEqualTo(12);
        assertThat(read.version()).isEqualTo("v1");
        assertThat(read.data()).isEqualTo(event.data());

        // A JSON integer for LATITUDE is converted to a double, so 23 reads back as 23.0.
        Location location = Spin.JSON("{\"LATITUDE\": 23, \"LONGITUDE\": 90.4}").mapTo(Location.class);
        assertThat((Object) location.get("LATITUDE")).isEqualTo(23.0);
    }

    @Test
    void putAndRemoveLeaveTheEntityAsItWas() {
        Event event = EntityVersions.get(Event.class).current().put("NOTES", "a");
        // put, remove and id each return a new entity of the same class, so after this chain event
        // still holds NOTES "a" and has no id.
        Event changed = event.put("NOTES", "b").remove("NOTES").id(3);
        assertThat((Object) event.get("NOTES")).isEqualTo("a");
        assertThat(event.hasId()).isFalse();
        assertThat(changed.hasValue("NOTES")).isFalse();
        assertThat(changed).isInstanceOf(event.getClass());
    }

    @Test
    void readingPicksTheVersionAndKeepsWhatDoesNotConvert() throws Exception {
        Event event = AcledObjectMapper.get().readValue(
                "{\"_version\": \"v1\", \"EVENT_DATE\": \"31 Jan\", \"FATALITIES\": \"4\", \"COLOUR\": 1}", Event.class);
        assertThat(event.data()).containsEntry("EVENT_DATE", "31 Jan").containsEntry("FATALITIES", "4")
                .containsEntry("COLOUR", 1);
        // An unknown _version fails the whole read.
        assertThatThrownBy(() -> AcledObjectMapper.get().readValue("{\"_version\": \"v9\"}", Event.class))
                .hasMessageContaining("Unknown version v9");
    }

    /**
     * Sends body as JSON to path and returns the raw response for the caller to check.
     */
    private ResponseEntity<String> post(String path, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForEntity(path, new HttpEntity<>(body, headers), String.class);
    }
}
