/*
 * Manages change records keyed by business key under /changes. The track endpoint parses a JSON
 * body into a Change, stamps it with the server time and stores it. The get endpoint returns the
 * stored changes for a business key. The compute endpoint returns the changes that ChangeService
 * proposes for that key.
 */
package com.briririx.acled.rest.resources;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.dao.entities.ChangeDAO;
import com.briririx.acled.dao.util.ChangeService;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.change.Change;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/changes")
public class Changes {

    private final static ObjectMapper om = AcledObjectMapper.get();

    @Autowired
    private EntityVersions entityVersions;

    @Autowired
    private ChangeDAO changeDAO;

    @Autowired
    private ChangeService changeService;

    @POST
    @Path("/track")
    @Produces(MediaType.APPLICATION_JSON)
    public Response track(String data) throws Exception {
        Change change = om.readValue(data, Change.class);
        // put's return value is reassigned, so the stamped Change is the one passed on to create.
        change = change.put("DATE_TIME", LocalDateTime.now());
        // The created record replaces the local value, so the response reflects what the DAO
        // returned rather than the parsed input.
        change = changeDAO.create(change);
        return Response.ok(change).build();
    }

    @GET
    @Path("/get")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@QueryParam("businessKey") String businessKey) throws Exception {
        List<Change> changes = changeDAO.getByBusinessKey(businessKey);
        // Writing with om and reading back as a plain List turns the entities into generic maps
        // and lists shaped by om's settings, so the response body follows that mapping.
        return Response.ok(om.readValue(om.writeValueAsString(changes), List.class)).build();
    }

    @GET
    @Path("/compute")
    @Produces(MediaType.APPLICATION_JSON)
    public <V extends VersionedEntity<V>> Response getProposed(@QueryParam("businessKey") String businessKey) throws Exception {
        // V is only inferred for this call; the result goes through the same om round trip as in
        // get.
        List<V> proposed = changeService.computeChanges(businessKey);
        return Response.ok(om.readValue(om.writeValueAsString(proposed), List.class)).build();
    }

}
