/*
 * Writes a proposed upload to the database in a fixed order. New actors and new locations are
 * created first, and their ids are written into the fields of the events that refer to them. The
 * events are created next, and finally articles are linked to them. The order matters because
 * events must carry actor and location ids before they are stored, and the links need the ids the
 * events receive on creation. Events are addressed throughout by their index in the uploaded list.
 */
package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(ChangeExecutor.class);

    private final EventDAO eventDAO;
    private final ActorDAO actorDAO;
    private final LocationDAO locationDAO;
    private final ArticleEventDAO articleEventDAO;

    /**
     * Current-version templates; new actors and locations are built by calling put on these.
     */
    private static final Actor BASE_ACTOR = EntityVersions.get(Actor.class).current();
    private static final Location BASE_LOCATION = EntityVersions.get(Location.class).current();
    private static final Event BASE_EVENT = EntityVersions.get(Event.class).current();

    public ChangeExecutor(EventDAO eventDAO, ActorDAO actorDAO, LocationDAO locationDAO,
                          ArticleEventDAO articleEventDAO) {
        this.eventDAO = eventDAO;
        this.actorDAO = actorDAO;
        this.locationDAO = locationDAO;
        this.articleEventDAO = articleEventDAO;
    }

    public void execute(ProposedUploadChanges changes) {

        // Copy the event list so that events can be replaced by index.
        List<Event> localEvents = new ArrayList<>(changes.getEvents());

        // Each key is a new actor name, and each Linkage gives an event index and the event field
        // that should hold the new actor's id; key X with one linkage to index 2 and field ACTOR1
        // creates actor X and, if it gets id 40, sets ACTOR1 of event 2 to 40.
        Map<String, List<Linkage>> newActors = changes.getNewActors();

        for (Map.Entry<String, List<Linkage>> entry : newActors.entrySet()) {
            String actorName = entry.getKey();
            Actor actor = actorDAO.create(BASE_ACTOR.put("ACTOR_NAME", actorName));
            LOG.info("Created new actor: {}", actor);

            List<Linkage> value = entry.getValue();
            for (Linkage l : value) {
                int eventIndex = l.getEventIndex();
                // An index outside the event list makes get or set throw
                // IndexOutOfBoundsException; the result of put is stored back, so later linkages
                // to the same event build on it.
                localEvents.set(eventIndex,
                        localEvents.get(eventIndex)
                                .put(l.getFieldName(), actor.id()));
            }
        }

        Map<Integer, List<Linkage>> newLocations = changes.getNewLocations();

        for (Map.Entry<Integer, List<Linkage>> entry : newLocations.entrySet()) {
            // The key only looks up the location name; the database gives the stored location its
            // own id, and that id is what the events receive.
            Integer newLocationId = entry.getKey();

            String newLocationName = changes.nameOfLocation(newLocationId);

            Location location = BASE_LOCATION.put("LOCATION", newLocationName);

            Location databaseLocation = locationDAO.create(location);

            List<Linkage> value = entry.getValue();

            for (Linkage l : value) {
                int eventIndex = l.getEventIndex();
                localEvents.set(eventIndex,
                        localEvents.get(eventIndex)
                                .put(l.getFieldName(), databaseLocation.id()));
            }
        }

        // Maps each event's position in the upload to the id it gets on creation, so index 0
        // created as id 900 gives 0 to 900.
        Map<Integer, Integer> concreteIdOfLocalEvent = new HashMap<>();
        for (int i = 0; i < localEvents.size(); i++) {
            Event databaseEvent = eventDAO.create(localEvents.get(i));
            concreteIdOfLocalEvent.put(i, databaseEvent.id());
        }

        Map<Integer, Set<Integer>> references = changes.getArticleReferences();

        for (Map.Entry<Integer, Set<Integer>> entry : references.entrySet()) {
            // Reference keys are event indexes; a key at or past the number of events finds no
            // created event and ends in the AssertionError below.
            Integer databaseEventId = concreteIdOfLocalEvent.get(entry.getKey());
            if (databaseEventId == null) {
                throw new AssertionError("can't happen");
            }
            Set<Integer> value = entry.getValue();
            for (Integer articleId : value) {
                // ChangeVerifier.verify checks that these same article ids exist.
                articleEventDAO.link(articleId, databaseEventId);
            }
        }
    }
}
