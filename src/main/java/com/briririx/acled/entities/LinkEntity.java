package com.briririx.acled.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A link between two entities by id: id1 is the first type's id, id2 the second's. Immutable.
 */
public abstract class LinkEntity<L extends LinkEntity<L>> {

    @JsonProperty("_id1")
    private final Integer id1;

    @JsonProperty("_id2")
    private final Integer id2;

    protected LinkEntity(Integer id1, Integer id2) {
        this.id1 = id1;
        this.id2 = id2;
    }

    public Integer id1() {
        return id1;
    }

    public Integer id2() {
        return id2;
    }

    /**
     * A new link of this class through its (id1, id2) constructor.
     */
    @SuppressWarnings("unchecked")
    public L id2(Integer id2) {
        try {
            return (L) getClass().getConstructor(Integer.class, Integer.class).newInstance(id1, id2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
