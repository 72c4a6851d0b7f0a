/*
 * Serves GET endpoints under /entities that read events, actors, locations, sources, source lists,
 * desks and articles through the injected DAOs, and return them as JSON or stream them as CSV.
 * Most JSON endpoints turn DAO results into plain lists and maps by writing them with the shared
 * mapper and reading them back before wrapping them in a Response. The id, desk and all-rows
 * lookups share the entities helper. Entity names given in the path pick a DAO through
 * getEntityDao or the VersionedEntityDAOs registry. Other endpoints derive values: an interaction
 * code from two actors' INTER fields, distinct field values narrowed by a record's related fields,
 * and the n nearest locations by haversine distance.
 */
package com.briririx.acled.rest.resources;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.StreamingCsvGenerator;
import com.briririx.acled.camunda.sourcescale.EventScaleSummarizer;
import com.briririx.acled.camunda.sourcescale.EventScaleSummary;
import com.briririx.acled.dao.HasDesk;
import com.briririx.acled.dao.LinkDAO;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.dao.VersionedEntityDAOs;
import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.history.EventHistoryDAO;
import com.briririx.acled.dao.sql.Join;
import com.briririx.acled.dao.sql.Jsonb;
import com.briririx.acled.dao.sql.Ref;
import com.briririx.acled.dao.sql.Where;
import com.briririx.acled.dao.util.ChangeService;
import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.briririx.acled.queryspecification.QuerySpecification;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Comparators;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Spring component whose dependencies all arrive through the constructor and are kept in final
 * fields, so handlers keep no per-request state outside their locals.
 */
@Component
@Path("/entities")
public class Entities {

    /**
     * Used only by the source-scale and query-embedded handlers to log their decoded input and
     * results.
     */
    private static final Logger LOG = LoggerFactory.getLogger(Entities.class);
    /**
     * One static mapper serves every handler, both to decode JSON query parameters into entities
     * and to reshape results before they are returned.
     */
    private static final ObjectMapper om = AcledObjectMapper.get();

    private final SourceDAO sourceDAO;
    private final EventDAO eventDAO;
    private final EventHistoryDAO eventHistoryDAO;
    private final ArticleDAO articleDAO;
    private final ActorDAO actorDAO;
    private final LocationDAO locationDAO;
    private final SourceListDAO sourceListDAO;
    private final DeskDAO deskDAO;
    /**
     * Registry keyed by entity name; distinct uses it to get the entity's DAO and also the link
     * DAO that ties that entity to desks.
     */
    private final VersionedEntityDAOs daos;
    private final ChangeService changeService;

    /**
     * Multiplies haversine's central angle, so every distance used by the nearest-location query
     * is in the unit of this constant.
     */
    private static final double R = 6372.8;

    public Entities(SourceDAO sourceDAO,
                    EventDAO eventDAO,
                    ArticleDAO articleDAO,
                    ActorDAO actorDAO,
                    LocationDAO locationDAO,
                    SourceListDAO sourceListDAO,
                    DeskDAO deskDAO,
                    VersionedEntityDAOs daos,
                    EventHistoryDAO eventHistoryDAO,
                    ChangeService changeService) {
        this.sourceDAO = sourceDAO;
        this.eventDAO = eventDAO;
        this.articleDAO = articleDAO;
        this.actorDAO = actorDAO;
        this.locationDAO = locationDAO;
        this.sourceListDAO = sourceListDAO;
        this.deskDAO = deskDAO;
        this.eventHistoryDAO = eventHistoryDAO;
        this.daos = daos;
        this.changeService = changeService;
    }

    /**
     * The version defaults to the entity's current version. The spec is written to JSON and read
     * back as a List, so it must serialize as a JSON array, and that array becomes the body.
     */
    @GET
    @Path("/specification/{entity}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response specification(@PathParam("entity") String entityName,
                                  @QueryParam("version") String version)
            throws IOException {
        if (version == null) {
            version = EntityVersions.get(entityName).currentVersion();
        }

        EntitySpecification spec = EntityVersions.get(entityName).get(version).spec();

        // Writing the value and reading it back as List gives a body of plain lists and maps
        // shaped by the shared mapper's settings; the same step recurs in the later handlers.
        return Response.ok(om.readValue(om.writeValueAsString(spec), List.class)).build();
    }

    @GET
    @Path("/source-scale")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sourceScale(@QueryParam("eventId") Integer eventId){
        LOG.info("Read event ID as {}", eventId);

        // A new summarizer is built on each request from the source, article and location DAOs, so
        // no summary state carries over between calls.
        EventScaleSummarizer summarizer = new EventScaleSummarizer(sourceDAO, articleDAO, locationDAO);

        // The id must name an existing event, because Optional.get throws NoSuchElementException
        // when nothing is found.
        Event event = eventDAO.getById(eventId).get();
        EventScaleSummary summary = summarizer.summarize(event);

        return Response.ok(summary).build();
    }

    @GET
    @Path("/source")
    @Produces(MediaType.APPLICATION_JSON)
    public Response source()
            throws JsonProcessingException, IOException {
        List<Source> results = sourceDAO.getAll();
        return Response.ok(om.readValue(om.writeValueAsString(results), List.class)).build();
    }

    /**
     * Each non-blank name is looked up by the unique ACTOR_NAME field. A missing, blank or unknown
     * name leaves that side at "0" before the static interaction helper orders the two codes.
     */
    @GET
    @Path("/interactionByName")
    @Produces(MediaType.APPLICATION_JSON)
    public Response interactionByName(@QueryParam("actor1") String name1,
                                      @QueryParam("actor2") String name2)
            throws IOException {
        String inter1 = "0";
        String inter2 = "0";
        if (name1 != null && !name1.isEmpty()) {
            Actor actor1 = actorDAO.getByUnique("ACTOR_NAME", name1).orElse(null);
            if (actor1 != null) {
                inter1 = (String) actor1.get("INTER");
            }
        }
        if (name2 != null && !name2.isEmpty()) {
            Actor actor2 = actorDAO.getByUnique("ACTOR_NAME", name2).orElse(null);
            if (actor2 != null) {
                inter2 = (String) actor2.get("INTER");
            }
        }
        return Response.ok(ImmutableMap.of("code", interaction(inter1, inter2))).build();
    }

    /**
     * Same as interactionByName, but the actors are found by id; an absent id or an unknown actor
     * keeps the "0" default.
     */
    @GET
    @Path("/interaction")
    @Produces(MediaType.APPLICATION_JSON)
    public Response interaction(@QueryParam("actor1") Integer id1,
                                @QueryParam("actor2") Integer id2) {
        String inter1 = "0";
        String inter2 = "0";
        if (id1 != null) {
            Actor actor1 = actorDAO.getById(id1).orElse(null);
            if (actor1 != null) {
                inter1 = (String) actor1.get("INTER");
            }
        }
        if (id2 != null) {
            Actor actor2 = actorDAO.getById(id2).orElse(null);
            if (actor2 != null) {
                inter2 = (String) actor2.get("INTER");
            }
        }
        return Response.ok(ImmutableMap.of("code", interaction(inter1, inter2))).build();
    }

    @GET
    @Path("/sources")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sources(@QueryParam("id") Integer id,
                            @QueryParam("deskId") Integer deskId)
            throws IOException {
        // With id this gives zero or one source, with only deskId the desk's sources, and with
        // neither all sources.
        List<Source> sources = entities(sourceDAO, id, deskId);
        return Response.ok(om.readValue(om.writeValueAsString(sources), List.class)).build();
    }

    @GET
    @Path("/sourcesBySourceList")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sources(@QueryParam("sourceListId") Integer sourceListId)
            throws IOException {
        // The source list must exist, or Optional.get throws before any sources are read.
        SourceList sourceList = sourceListDAO.getById(sourceListId).get();
        List<Source> sources = sourceDAO.byList(sourceList);
        return Response.ok(om.readValue(om.writeValueAsString(sources), List.class)).build();
    }

    @GET
    @Path("/events/export_reviewed_csv")
    @Produces("text/csv")
    public void eventsCsvReviewed(@Context HttpServletResponse response, @Context HttpServletRequest request) throws IOException {
        // Only events the DAO reports as reviewed are streamed straight into the servlet response
        // as events.csv.
        List<Event> events = eventDAO.getReviewed();
        StreamingCsvGenerator.exportEntityCsv(response, events, "events.csv");
    }

    @GET
    @Path("/events/export_changed_csv")
    @Produces("text/csv")
    public void eventsCsvChanges(@Context HttpServletResponse response, @Context HttpServletRequest request, @QueryParam("businessKey") String businessKey) throws IOException {
        // The events come from ChangeService for the given business key and are streamed under the
        // same events.csv name as the other event exports.
        List<Event> events = changeService.getEventChanges(businessKey);
        StreamingCsvGenerator.exportEntityCsv(response, events, "events.csv");
    }

    @GET
    @Path("/events/export_all_csv")
    @Produces("text/csv")
    public void eventsCsvAll(@Context HttpServletResponse response, @Context HttpServletRequest request) throws IOException {
        // Streams every event with no filter.
        List<Event> events = eventDAO.getAll();
        StreamingCsvGenerator.exportEntityCsv(response, events, "events.csv");
    }

    @GET
    @Path("/actors")
    @Produces(MediaType.APPLICATION_JSON)
    public Response actors(@QueryParam("id") Integer id,
                           @QueryParam("deskId") Integer deskId)
            throws IOException {
        // Same id, desk or all lookup as sources, applied to actors.
        List<Actor> actors = entities(actorDAO, id, deskId);
        return Response.ok(om.readValue(om.writeValueAsString(actors), List.class)).build();
    }

    @GET
    @Path("/locations")
    @Produces(MediaType.APPLICATION_JSON)
    public Response locations(@QueryParam("id") Integer id,
                              @QueryParam("deskId") Integer deskId)
            throws IOException {
        // Same lookup, applied to locations.
        List<Location> locations = entities(locationDAO, id, deskId);
        return Response.ok(om.readValue(om.writeValueAsString(locations), List.class)).build();
    }

    @GET
    @Path("/source_lists")
    @Produces(MediaType.APPLICATION_JSON)
    public Response sourceLists(@QueryParam("id") Integer id,
                                @QueryParam("deskId") Integer deskId)
            throws IOException {
        // Same lookup, applied to source lists.
        List<SourceList> sourceLists = entities(sourceListDAO, id, deskId);
        return Response.ok(om.readValue(om.writeValueAsString(sourceLists), List.class)).build();
    }

    @GET
    @Path("/desks")
    @Produces(MediaType.APPLICATION_JSON)
    public Response desks()
            throws IOException {
        // Desks have no id or desk filter; every desk is returned.
        List<Desk> desks = deskDAO.getAll();
        return Response.ok(om.readValue(om.writeValueAsString(desks), List.class)).build();
    }

    @GET
    @Path("/countries")
    @Produces(MediaType.APPLICATION_JSON)
    public Response countries() {
        // The plain string list is returned as is, without the mapper round trip.
        List<String> countries = locationDAO.countries();
        return Response.ok(countries).build();
    }

    /**
     * Builds equality conditions that tie field to the record's other fields sharing at least one
     * constraint group with it. Example: field A in groups {g1}, B in {g1, g2}, C in {g3}; for A
     * only B qualifies, so the result holds B = record's B, or nothing if the record has no B. A
     * field with no constraint_groups gives an empty list.
     */
    private <V extends VersionedEntity<V>> List<Where> getWheres(EntitySpecification spec, V entity, String field) {
        Set<String> others = new HashSet<>();
        // The metadata must hold a Set of group names under constraint_groups or nothing at all;
        // any other type fails this cast.
        Set<String> constraintGroups = (Set<String>) spec.get(field).getMeta().get("constraint_groups");
        if (constraintGroups != null) {
            for (EntityField other : spec.fields()) {
                if (!other.getName().equals(field)) {
                    Set<String> otherGroups = (Set<String>) other.getMeta().get("constraint_groups");
                    // The groups are copied before retainAll, so intersecting them does not change
                    // the set stored in the spec's metadata.
                    Set<String> otherConstraintGroups = otherGroups == null ? new HashSet<>() : new HashSet<>(otherGroups);
                    otherConstraintGroups.retainAll(constraintGroups);
                    if (!otherConstraintGroups.isEmpty()) {
                        others.add(other.getName());
                    }
                }
            }
        }

        List<Where> wheres = new ArrayList<>();
        for (String other : others) {
            // Related fields with no value on the record add no condition, so a partly filled
            // record narrows the query only by the fields it has.
            if (entity.hasValue(other)) {
                // Each condition compares the field's JSONB reference with the value taken from
                // the record.
                Where where = Where.equals(Jsonb.ref(other), entity.get(other));
                wheres.add(where);
            }
        }
        return wheres;
    }

    /**
     * Returns the entity holding only the fields that share a constraint group with field: field
     * itself is removed, and so is every field with no group in common. If field has no
     * constraint_groups the entity comes back unchanged.
     */
    private <V extends VersionedEntity<V>> V filterConstraints(EntitySpecification spec, V entity, String field) {
        Set<String> others = new HashSet<>();
        Set<String> constraintGroups = (Set<String>) spec.get(field).getMeta().get("constraint_groups");
        if (constraintGroups != null) {
            for (EntityField other : spec.fields()) {
                if (other.getName().equals(field)) {
                    // The result of remove is assigned back to entity, and each later removal
                    // works on that returned entity.
                    entity = entity.remove(other.getName());
                } else {
                    Set<String> otherGroups = (Set<String>) other.getMeta().get("constraint_groups");
                    Set<String> otherConstraintGroups = otherGroups == null ? new HashSet<>() : new HashSet<>(otherGroups);
                    otherConstraintGroups.retainAll(constraintGroups);
                    if (otherConstraintGroups.isEmpty()) {
                        entity = entity.remove(other.getName());
                    }
                }
            }
        }
        return entity;

    }

    /**
     * Returns the distinct values of field for the named entity. They can be narrowed by a JSON
     * record, through fields that share a constraint group with field, and by a desk, through the
     * entity's desk link table.
     */
    @GET
    @Path("/distinct")
    @Produces(MediaType.APPLICATION_JSON)
    public <V extends VersionedEntity<V>> Response distinct(@QueryParam("entity") String entity, @QueryParam("field") String field, @QueryParam("deskId") Integer deskId, @QueryParam("record") String record) {
        VersionedEntityDAO<V> dao = this.daos.get(entity);
        List<String> distincts;

        Where where = null;
        if (record != null) {
            EntitySpecification spec = EntityVersions.get(entity).current().spec();
            // The record is decoded by the entity's own DAO and read against the current version's
            // spec, whatever version the record came from.
            V decoded = dao.decode(record);

            List<Where> wheres = getWheres(spec, decoded, field);
            where = Where.and(wheres);
        }

        if (deskId == null) {
            // With no desk there is no join, and where stays null when no record was given.
            distincts = dao.getDistinct(Jsonb.ref(field), null, where);
        } else {
            // The link DAO's table pairs entity ids (id1) with desk ids (id2); the desk condition
            // is ANDed with any record conditions.
            LinkDAO linkDAO = this.daos.link(entity, "desk");
            Where deskWhere = Where.equals(Ref.table(linkDAO.table(), "id2").sql(), deskId);
            if (where == null) {
                where = deskWhere;
            } else {
                where = Where.and(where, deskWhere);
            }
            // The link table is left-joined on its id1 to the entity id, so the desk filter on id2
            // picks rows linked to that desk.
            distincts = dao.getDistinct(Jsonb.ref(field), Join.left(linkDAO.table(), dao.table(), "id", "id1"), where);
        }

        return Response.ok(distincts).build();
    }

    /**
     * An id wins over deskId: a found entity gives a one-element list and a missing one an empty
     * list. deskId is used only when the DAO implements HasDesk, otherwise all entities are
     * returned. Example: id=null, deskId=3 with a DAO that is not a HasDesk gives getAll().
     */
    private <T extends VersionedEntity<T>> List<T> entities(VersionedEntityDAO<T> dao,
                                                            Integer id,
                                                            Integer deskId) {
        List<T> entities;
        if (id != null) {
            Optional<T> maybeEntity = dao.getById(id);
            if (maybeEntity.isPresent()) {
                entities = ImmutableList.of(maybeEntity.get());
            } else {
                entities = ImmutableList.of();
            }
        } else if (deskId != null && dao instanceof HasDesk) {
            entities = ((HasDesk) dao).byDesk(deskId);
        } else {
            entities = dao.getAll();
        }
        return entities;
    }

    /**
     * Joins two INTER codes so that the larger code comes second unless the second code is 0.
     * Traces: ("3","1") gives "13"; ("1","3") gives "13"; ("2","0") gives "20"; ("0","2") gives
     * "02"; ("2","2") gives "22".
     */
    public static String interaction(String inter1, String inter2) {
        try {
            int code1 = Integer.parseInt(inter1);
            int code2 = Integer.parseInt(inter2);
            if (code2 == 0 || code2 > code1) {
                return inter1 + inter2;
            } else {
                return inter2 + inter1;
            }
        } catch (NumberFormatException e) {
            return "00";
        }
    }

    @GET
    @Path("/query-embedded/{entity}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response queryEmbedded(@PathParam("entity") String entityName,
                                  @QueryParam("q") String querySpec)
            throws Exception {
        // q must be JSON for a QuerySpecification; a parse failure is thrown out of the handler.
        QuerySpecification querySpecification = om.readValue(querySpec, QuerySpecification.class);
        LOG.info("Query specification was decoded as {}", querySpecification);
        // Only the entity names getEntityDao knows reach searchEmbedded; any other name throws
        // NotImplementedException.
        VersionedEntityDAO dao = getEntityDao(entityName);
        List list = dao.searchEmbedded(querySpecification);
        LOG.info("The resulting list of entities was {}", list);

        return Response.ok(om.readValue(om.writeValueAsString(list), List.class)).build();
    }

    @GET
    @Path("/eventsByBusinessKey")
    @Produces(MediaType.APPLICATION_JSON)
    public Response query(@QueryParam("businessKey") String businessKey) throws IOException {
        // The events matching the business key go through the usual round trip to plain lists and
        // maps.
        List results = eventDAO.getByBusinessKey(businessKey);
        return Response.ok(om.readValue(om.writeValueAsString(results), List.class)).build();
    }

    @GET
    @Path("/query/{entity}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response query(@PathParam("entity") String entityName,
                          @QueryParam("from") String fromStr,
                          @QueryParam("to") String toStr,
                          @QueryParam("value") String valueStr)
            throws IOException {

        // from, to and value are JSON documents of the entity's base class, handed on to the DAO's
        // search.
        VersionedEntityDAO dao = getEntityDao(entityName);
        List results = searchResults(EntityVersions.get(entityName).getBaseClass(), dao, fromStr, toStr, valueStr);

        return Response.ok(om.readValue(om.writeValueAsString(results), List.class)).build();
    }

    @GET
    @Path("/articlesByEvent")
    @Produces(MediaType.APPLICATION_JSON)
    public Response articlesByEvent(@QueryParam("id") Integer entityId) throws IOException {
        // The id must name an existing event; its articles are fetched through the article DAO.
        Event event = eventDAO.getById(entityId).get();
        List<Article> articles = articleDAO.byEvent(event);
        return Response.ok(om.readValue(om.writeValueAsString(articles), List.class)).build();
    }

    @GET
    @Path("/eventsBy/{entity}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response eventsBy(@PathParam("entity") String entityName,
                             @QueryParam("id") Integer entityId)
            throws IOException {
        // Starts as an empty list, so an entity name other than actor, location or source returns
        // [] rather than an error.
        List<Event> results = new ArrayList<>();
        switch (entityName) {
            case "actor":
                // For each known name, the id must exist, or Optional.get throws before the event
                // query runs.
                Actor actor = actorDAO.getById(entityId).get();
                results = eventDAO.byActor(actor);
                break;
            case "location":
                Location location = locationDAO.getById(entityId).get();
                results = eventDAO.byLocation(location);
                break;
            case "source":
                Source source = sourceDAO.getById(entityId).get();
                results = eventDAO.bySource(source);
                break;
        }

        return Response.ok(om.readValue(om.writeValueAsString(results), List.class)).build();
    }

    /**
     * Maps five path names (event, location, source, actor, event_history) to their DAOs through
     * an unchecked cast; every other name throws NotImplementedException.
     */
    private <V extends VersionedEntity<V>> VersionedEntityDAO<V> getEntityDao(String entityName) {
        switch (entityName) {
            case "event":
                return (VersionedEntityDAO<V>) eventDAO;
            case "location":
                return (VersionedEntityDAO<V>) locationDAO;
            case "source":
                return (VersionedEntityDAO<V>) sourceDAO;
            case "actor":
                return (VersionedEntityDAO<V>) actorDAO;
            case "event_history":
                return (VersionedEntityDAO<V>) eventHistoryDAO;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Parses from, to and value as entityClass instances with the shared mapper before checking
     * the DAO, so bad JSON fails first with an IOException.
     */
    private <V extends VersionedEntity<V>> List<V> searchResults(Class<V> entityClass,
                                                                 VersionedEntityDAO<V> dao,
                                                                 String fromStr, String toStr,
                                                                 String valueStr)
            throws IOException {
        V from = om.readValue(fromStr, entityClass);
        V to = om.readValue(toStr, entityClass);
        V value = om.readValue(valueStr, entityClass);

        if (dao == null) {
            throw new AssertionError("DAO for " + entityClass + " was null?  Can't happen");
        }

        return dao.search(from, to, value);
    }

    @GET
    @Path("/query/nearest")
    @Produces(MediaType.APPLICATION_JSON)
    public Response nearestLocations(@QueryParam("location") String locationStr,
                                     @QueryParam("n") int n)
            throws IOException {
        // The location parameter is JSON for a Location. Its LATITUDE and LONGITUDE must be set,
        // because they are unboxed into doubles here.
        Location location = om.readValue(locationStr, Location.class);

        final double queryLat = (double) location.get("LATITUDE");
        final double queryLon = (double) location.get("LONGITUDE");
        final String queryCountry = (String) location.get("COUNTRY");

        // Candidates are the locations in the query's country. With no country, or when that
        // country has no locations, every location is searched instead.
        List<Location> locations = (queryCountry != null && !queryCountry.isEmpty()) ?
                locationDAO.byCountry(queryCountry) :
                new ArrayList<>();

        if (locations.isEmpty()) {
            locations = locationDAO.getAll();
        }

        // Guava's Comparators.least keeps the n closest candidates in ascending order of distance.
        // Candidates without both coordinates get Double.MAX_VALUE, so they come last and appear
        // only when fewer than n located candidates exist.
        List<Location> nearbyLocations = locations.stream()
                .collect(Comparators.least(n, (loc1, loc2) -> {
                    double loc1distance;
                    if (loc1.hasValue("LATITUDE") && loc1.hasValue("LONGITUDE")) {
                        loc1distance = haversine(queryLat, queryLon, (double) loc1.get("LATITUDE"), (double) loc1.get("LONGITUDE"));
                    } else {
                        loc1distance = Double.MAX_VALUE;
                    }

                    double loc2distance;
                    if (loc2.hasValue("LATITUDE") && loc2.hasValue("LONGITUDE")) {
                        loc2distance = haversine(queryLat, queryLon, (double) loc2.get("LATITUDE"), (double) loc2.get("LONGITUDE"));
                    } else {
                        loc2distance = Double.MAX_VALUE;
                    }

                    return Double.compare(loc1distance, loc2distance);
                }));

        return Response.ok(om.readValue(om.writeValueAsString(nearbyLocations), List.class)).build();
    }

    /**
     * Haversine great-circle distance. Example: (0, 0) and (0, 1) give dLat 0 and dLon about
     * 0.017453 rad, so a is about 7.615e-5, c is about 0.017453, and R times c is about 111.2.
     */
    private static double haversine(double lat1, double lon1,
                                    double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        // The latitudes are converted only after the differences are taken, since the differences
        // need the raw degree values.
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = ((Math.pow(Math.sin(dLat / 2), 2)) +
                ((Math.pow(Math.sin(dLon / 2), 2)) * Math.cos(lat1) * Math.cos(lat2)));
        double c = 2 * Math.asin(Math.sqrt(a));

        return R * c;
    }

    @GET
    @Path("/export-users")
    public void exportCSV(HttpServletResponse response) throws Exception {

    }

    @GET
    @Path("/articles/export_csv")
    @Produces("text/csv")
    public void exportArticles(@Context HttpServletResponse response, @Context HttpServletRequest request, @QueryParam("businessKey") String businessKey) throws IOException {
        // Each article of the business key gets its source attached. Every article must carry an
        // Integer SOURCE_ID that names an existing source, or the cast or Optional.get throws
        // partway through the export.
        List<Article> articles = articleDAO.getByBusinessKey(businessKey).stream().map(a -> a.source(sourceDAO.getById(((Integer) a.get("SOURCE_ID")).intValue()).get())).collect(Collectors.toList());
        StreamingCsvGenerator.exportEntityCsv(response, articles, "articles.csv");
    }
}
