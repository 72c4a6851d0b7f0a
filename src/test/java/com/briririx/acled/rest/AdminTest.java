/*
 * Checks that the deleteAll deployments endpoint refuses an anonymous GET with 401 and that a
 * manager's DELETE returns an empty object while leaving the deployments in place.
 */
package com.briririx.acled.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.briririx.acled.AcledTestBase;

import org.camunda.bpm.engine.RepositoryService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class AdminTest extends AcledTestBase {

    private static final String DELETE_ALL = "/acled/admin/deployments/deleteAll";

    @Autowired
    private RepositoryService repositoryService;

    @Test
    void deploymentsAreDeletedOnlyByADeleteOfAUserWithTheRight() {
        assertThat(rest.getForEntity(DELETE_ALL, String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        // A manager may not read deployments, so finds none to delete.
        assertThat(rest.withBasicAuth("manager2", "password")
                .exchange(DELETE_ALL, HttpMethod.DELETE, null, String.class).getBody()).isEqualTo("{}");
        // Deployments still exist after the manager's request, so the empty result means nothing
        // was removed.
        assertThat(repositoryService.createDeploymentQuery().count()).isPositive();
    }
}
