/*
 * Runs each test against a server on a random port that uses the acled_test PostgreSQL database,
 * deletes every running Camunda process and empties each acled_ table before each test, and offers
 * helpers that store an entity through the DAOs or GET a path of the REST API.
 */
package com.briririx.acled;

import com.briririx.acled.dao.VersionedEntityDAOs;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;

import org.camunda.bpm.engine.RuntimeService;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The server on its test database (acled_test), emptied before each test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=" + AcledTestBase.TEST_DB)
public abstract class AcledTestBase {

    public static final String TEST_DB = "jdbc:postgresql://localhost:5432/acled_test";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected VersionedEntityDAOs daos;

    @Autowired
    protected RuntimeService runtimeService;

    @BeforeEach
    void emptyDatabase() {
        // Process instances are deleted first, so tasks left by an earlier test don't turn up in
        // the next one's task queries.
        runtimeService.createProcessInstanceQuery().list()
                .forEach(p -> runtimeService.deleteProcessInstance(p.getId(), "test"));
        // RESTART IDENTITY resets the id sequences, so ids start over in each test; the tables are
        // read from pg_tables, so a new acled_ table needs no change here.
        jdbcTemplate.queryForList("SELECT tablename FROM pg_tables WHERE tablename LIKE 'acled_%'", String.class)
                .forEach(table -> jdbcTemplate.execute("TRUNCATE " + table + " RESTART IDENTITY"));
    }

    /**
     * Stores an entity built from field/value pairs.
     */
    @SuppressWarnings("unchecked")
    protected <V extends VersionedEntity<V>> V create(String entity, Object... fields) {
        V value = (V) EntityVersions.get(entity).current();
        // fields alternates names and values, so create("desk", "DESK_NAME", "South-Asia") does
        // one put; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            value = value.put((String) fields[i], fields[i + 1]);
        }
        return daos.<V>get(entity).create(value);
    }

    /**
     * A GET under /acled; {} in the path are filled with the variables, encoded.
     */
    protected String get(String path, Object... variables) {
        return rest.getForObject("/acled" + path, String.class, variables);
    }
}
