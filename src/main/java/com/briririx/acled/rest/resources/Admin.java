/*
 * Exposes one administrative endpoint that removes every deployment known to the Camunda
 * repository. It lists the deployments once and deletes them one by one. It reports a
 * per-deployment outcome as a JSON object that maps each deployment id to "deleted" or to the
 * authorization error message.
 */
package com.briririx.acled.rest.resources;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.camunda.bpm.engine.AuthorizationException;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.repository.Deployment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/admin")
public class Admin {

    @Autowired
    private ProcessEngine processEngine;

    @Autowired
    private RepositoryService repositoryService;

    @DELETE
    @Path("/deployments/deleteAll")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteAllDeployments() throws IOException {
        // The list is taken once up front, so deployments created while the loop runs are not
        // deleted.
        List<Deployment> deployments = repositoryService
                .createDeploymentQuery()
                .list();
        // With cascade set, Camunda also removes the process instances and history that belong to
        // each deployment instead of refusing to delete a deployment that is still in use.
        boolean cascade = true;
        Map<String, String> response = new HashMap<>();
        for (Deployment deployment : deployments) {
            // Only AuthorizationException is caught, per deployment, so a refused deletion is
            // recorded and the loop continues; any other exception aborts the request part way
            // through.
            try {
                repositoryService.deleteDeployment(deployment.getId(), cascade);
                response.put(deployment.getId(), "deleted");
            } catch (AuthorizationException e) {
                response.put(deployment.getId(), e.getMessage());
            }
        }
        // With no deployments the response is an empty JSON object.
        return Response.ok(response)
                .build();
    }

}
