package com.briririx.acled.dao;

import com.briririx.acled.dao.sql.Join;
import com.briririx.acled.dao.sql.Jsonb;
import com.briririx.acled.dao.sql.Where;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.queryspecification.QuerySpecification;

import java.util.List;
import java.util.Optional;

/**
 * Stores the entities of one type in one table (id, version, data jsonb). Lists returned are
 * mutable.
 */
public interface VersionedEntityDAO<V extends VersionedEntity<V>> {

    /**
     * Every entity, by id.
     */
    List<V> getAll();

    Optional<V> getById(Integer id);

    /**
     * The first entity whose field has this value.
     */
    Optional<V> getByUnique(String field, Object value);

    List<V> getBy(String field, Object value);

    /**
     * One entity per distinct value of the field, optionally joined and filtered.
     */
    <T> List<T> getDistinct(Jsonb field, Join join, Where where);

    V decode(String json);

    String table();

    /**
     * Entities whose fields lie between from and to, inclusive, and match value.
     */
    List<V> search(V from, V to, V value);

    /**
     * Criteria with a parent field F on entity type T match the entities whose F holds the id of a
     * T that meets them.
     */
    List<V> searchEmbedded(QuerySpecification specification);

    /**
     * Always stores a new row and returns the entity with its new id.
     */
    V create(V entity);

    /**
     * The created entities in input order.
     */
    List<V> create(List<V> entities);

    void overwrite(V entity);

    void overwrite(List<V> entities);

    List<V> getByBusinessKey(String businessKey);

    /**
     * Deletes these entities, by id.
     */
    void delete(List<V> entities);
}
