/*
 * Mounts this application's JAX-RS resources under /acled by extending the Camunda Jersey resource
 * configuration. The override of its registerAdditionalResources hook adds five resource classes
 * to the ones the parent sets up.
 */
package com.briririx.acled.rest;

import com.briririx.acled.rest.resources.Admin;
import com.briririx.acled.rest.resources.Batches;
import com.briririx.acled.rest.resources.Changes;
import com.briririx.acled.rest.resources.Entities;
import com.briririx.acled.rest.resources.Validation;

import javax.ws.rs.ApplicationPath;

import org.camunda.bpm.spring.boot.starter.rest.CamundaJerseyResourceConfig;
import org.springframework.stereotype.Component;

@Component
@ApplicationPath("/acled")
public class SpringBootResourceConfig extends CamundaJerseyResourceConfig {

    @Override
    protected void registerAdditionalResources() {
        // Each class is served under /acled plus its own @Path, so Admin's delete endpoint becomes
        // /acled/admin/deployments/deleteAll.
        register(Entities.class);
        register(Batches.class);
        register(Validation.class);
        register(Changes.class);
        register(Admin.class);
    }

}
