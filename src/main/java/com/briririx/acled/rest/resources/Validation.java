/*
 * Validates POSTed JSON arrays of articles, events, actors, locations or sources against the
 * entity definition for a requested or current version, and returns whatever Response the shared
 * validator builds. Every endpoint follows the same steps: decode the body into a typed list with
 * the shared mapper, default the version, get that version's template entity from the injected
 * EntityVersions, then pass both to the validator.
 */
package com.briririx.acled.rest.resources;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/validation")
public class Validation {

    /**
     * Static mapper shared by all requests; its type factory builds the List-of-entity types
     * needed to decode each typed body.
     */
    private static final ObjectMapper om = AcledObjectMapper.get();

    /**
     * Field-injected. The per-version templates are read through this instance, while the
     * current-version default uses the static EntityVersions.get.
     */
    @Autowired
    EntityVersions entityVersions;

    @POST
    @Path("/article")
    @Produces(MediaType.APPLICATION_JSON)
    public Response articles(String data,
                             @QueryParam("version") String version) throws Exception {
        // The body must be a JSON array of articles; malformed JSON is thrown out of the handler
        // before any validation runs.
        List<Article> articles = om.readValue(data, om.getTypeFactory().constructCollectionType(List.class, Article.class));

        if (version == null) {
            version = EntityVersions.get("article").currentVersion();
        }

        // Template article for the chosen version, which the shared validator checks each
        // submitted article against.
        Article article = entityVersions.article(version);
        return com.briririx.acled.entities.validation.Validation.validate(articles, article);
    }

    @POST
    @Path("/event")
    @Produces(MediaType.APPLICATION_JSON)
    public Response events(String data,
                           @QueryParam("version") String version) throws Exception {
        // The body must be a JSON array of events; the version defaults to the current event
        // version as above.
        List<Event> events = om.readValue(data, om.getTypeFactory().constructCollectionType(List.class, Event.class));

        if (version == null) {
            version = EntityVersions.get("event").currentVersion();
        }

        Event event = entityVersions.event(version);
        return com.briririx.acled.entities.validation.Validation.validate(events, event);
    }

    @POST
    @Path("/actor")
    @Produces(MediaType.APPLICATION_JSON)
    public Response actors(String data,
                           @QueryParam("version") String version) throws Exception {
        // The body must be a JSON array of actors, checked against the actor template for the
        // version.
        List<Actor> actors = om.readValue(data, om.getTypeFactory().constructCollectionType(List.class, Actor.class));

        if (version == null) {
            version = EntityVersions.get("actor").currentVersion();
        }

        Actor actor = entityVersions.actor(version);
        return com.briririx.acled.entities.validation.Validation.validate(actors, actor);
    }

    @POST
    @Path("/location")
    @Produces(MediaType.APPLICATION_JSON)
    public Response locations(String data,
                              @QueryParam("version") String version) throws Exception {
        // The body must be a JSON array of locations, checked against the location template for
        // the version.
        List<Location> locations = om.readValue(data, om.getTypeFactory().constructCollectionType(List.class, Location.class));

        if (version == null) {
            version = EntityVersions.get("location").currentVersion();
        }

        Location location = entityVersions.location(version);
        return com.briririx.acled.entities.validation.Validation.validate(locations, location);
    }

    @POST
    @Path("/source")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sources(String data,
                            @QueryParam("version") String version) throws Exception {
        // The body must be a JSON array of sources, checked against the source template for the
        // version.
        List<Source> sources = om.readValue(data, om.getTypeFactory().constructCollectionType(List.class, Source.class));

        if (version == null) {
            version = EntityVersions.get("source").currentVersion();
        }

        Source source = entityVersions.source(version);
        return com.briririx.acled.entities.validation.Validation.validate(sources, source);
    }

}
