/*
 * Finds a DAO at run time from a short entity name by matching table names against the
 * VersionedEntityDAO and LinkDAO beans injected as lists.
 */
package com.briririx.acled.dao;

import com.briririx.acled.entities.VersionedEntity;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The DAOs by entity name, found by their tables: "source_list" is ACLED_source_list, the link of
 * "location" and "desk" is ACLED_location_desk, "event_history" is the events' history table.
 */
@Component
public class VersionedEntityDAOs {

    private final List<VersionedEntityDAO<?>> daos;

    private final List<LinkDAO<?, ?, ?>> links;

    public VersionedEntityDAOs(List<VersionedEntityDAO<?>> daos, List<LinkDAO<?, ?, ?>> links) {
        this.daos = daos;
        this.links = links;
    }

    @SuppressWarnings("unchecked")
    public <V extends VersionedEntity<V>> VersionedEntityDAO<V> get(String entity) {
        // Example: "actor" becomes "ACLED_actor"; "event_history" is the only special case.
        // Matching is exact and case-sensitive, the first DAO in the list with that table wins,
        // and no match throws IllegalArgumentException.
        String table = entity.equals("event_history") ? Tables.HT_EVENT : "ACLED_" + entity;
        return (VersionedEntityDAO<V>) daos.stream()
                .filter(dao -> dao.table().equals(table))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No DAO for " + entity));
    }

    public LinkDAO link(String entity, String other) {
        // Example: "actor" and "desk" give "ACLED_actor_desk", so the two names must come in the
        // table's order.
        String table = "ACLED_" + entity + "_" + other;
        return links.stream()
                .filter(dao -> dao.table().equals(table))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No link of " + entity + " and " + other));
    }
}
