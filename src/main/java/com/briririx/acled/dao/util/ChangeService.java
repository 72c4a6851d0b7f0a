/*
 * Replays the change rows stored under a business key onto the entities they name, producing
 * proposed versions of those entities. The rows are sorted by DATE_TIME, and each one sets one
 * FIELD of one ENTITY/ENTITY_ID to VALUE on a running copy that starts from the stored entity.
 * computeChanges returns these copies without saving them; implementRequests writes them back
 * through the DAO registered for each entity name. Every call recomputes from the current stored
 * state, and the service keeps nothing between calls but its two injected DAOs.
 */
package com.briririx.acled.dao.util;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.dao.VersionedEntityDAOs;
import com.briririx.acled.dao.entities.ChangeDAO;
import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.change.Change;
import com.briririx.acled.entities.event.Event;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Applies the change requests tracked under a business key to the stored entities.
 */
@Service
public class ChangeService {

    private static final Logger LOG = LoggerFactory.getLogger(ChangeService.class);

    private final ChangeDAO changeDAO;

    private final VersionedEntityDAOs daos;

    public ChangeService(ChangeDAO changeDAO, VersionedEntityDAOs daos) {
        this.changeDAO = changeDAO;
        this.daos = daos;
    }

    /**
     * One proposed entity per changed entity: the stored one with the key's changes applied in
     * DATE_TIME order, each VALUE converted to its field's class.
     */
    public <V extends VersionedEntity<V>> List<V> computeChanges(String businessKey) {
        // Both levels of the result are LinkedHashMaps, so entities come out grouped by entity
        // name in the order each name first appears, and within a name in the order each id first
        // appears.
        return this.<V>proposed(businessKey).values().stream()
                .flatMap(byId -> byId.values().stream())
                .collect(Collectors.toList());
    }

    /**
     * Runs the full replay for every entity type, then keeps only the Event instances.
     */
    public List<Event> getEventChanges(String businessKey) {
        return computeChanges(businessKey).stream()
                .filter(entity -> entity instanceof Event)
                .map(entity -> (Event) entity)
                .collect(Collectors.toList());
    }

    /**
     * Overwrites the stored entities with the proposed ones.
     */
    public <V extends VersionedEntity<V>> void implementRequests(String businessKey) {
        for (Map.Entry<String, Map<Integer, V>> entry : this.<V>proposed(businessKey).entrySet()) {
            // The map key is the raw ENTITY value of the change rows, so each group goes to the
            // DAO registered under that name.
            VersionedEntityDAO<V> dao = daos.get(entry.getKey());
            // A name whose changes all named missing ids still has an entry with an empty map, so
            // overwrite is called with an empty list.
            dao.overwrite(new ArrayList<>(entry.getValue().values()));
        }
    }

    /**
     * By entity name, then id.
     */
    private <V extends VersionedEntity<V>> Map<String, Map<Integer, V>> proposed(String businessKey) {
        // Sorts a copy, so the list returned by the DAO is left untouched.
        List<Change> changes = new ArrayList<>(changeDAO.getByBusinessKey(businessKey));
        // List.sort is stable, so changes with equal DATE_TIME keep the order the DAO returned
        // them in.
        changes.sort(Comparator.comparing(change -> change.<LocalDateTime>get("DATE_TIME")));
        Map<String, Map<Integer, V>> proposed = new LinkedHashMap<>();
        for (Change change : changes) {
            String entity = change.get("ENTITY");
            Integer id = change.get("ENTITY_ID");
            Map<Integer, V> byId = proposed.computeIfAbsent(entity, e -> new LinkedHashMap<>());
            // A second change to the same entity builds on the copy already in byId. For example,
            // NAME set to "a" and later to "b" leaves "b".
            V current = byId.get(id);
            if (current == null) {
                VersionedEntityDAO<V> dao = daos.get(entity);
                Optional<V> stored = dao.getById(id);
                // Nothing is stored in byId for a missing entity, so a later change naming the
                // same id repeats the lookup and is skipped again.
                if (!stored.isPresent()) {
                    LOG.warn("Change {} names a missing {} {}", change.id(), entity, id);
                    continue;
                }
                current = stored.get();
            }
            String fieldName = change.get("FIELD");
            EntityField<?> field = current.spec().get(fieldName);
            Object value = change.get("VALUE");
            // An unknown field or a null value is stored unconverted. Otherwise Jackson converts
            // the value, so "5" for an Integer field becomes 5.
            if (field != null && value != null) {
                value = AcledObjectMapper.get().convertValue(value, field.getKlass());
            }
            // put returns a new entity, which replaces the running copy for this id.
            byId.put(id, current.put(fieldName, value));
        }
        return proposed;
    }
}
