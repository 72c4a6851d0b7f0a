/*
 * Collects query criteria in three separate groups (from, to and value), each an ordered list of
 * QueryField built from an entity and an optional parent field. Callers build the specification
 * step by step through the add methods and read each group back through its getter. Groups never
 * mix, duplicates are kept, and insertion order is preserved.
 */
package com.briririx.acled.queryspecification;

import com.briririx.acled.entities.VersionedEntity;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class QuerySpecification {

    /**
     * The lists stay mutable internally, but only the add methods write to them; they can never
     * hold null because each add wraps its arguments in a new QueryField.
     */
    private List<QueryField> fromCriteria = new ArrayList<>();
    private List<QueryField> toCriteria = new ArrayList<>();
    private List<QueryField> valueCriteria = new ArrayList<>();

    public ImmutableList<QueryField> getFrom() {
        // Returns a snapshot copy, so later add calls do not change a list a caller already holds,
        // and the caller cannot modify the internal list.
        return ImmutableList.copyOf(fromCriteria);
    }

    public ImmutableList<QueryField> getTo() {
        return ImmutableList.copyOf(toCriteria);
    }

    public ImmutableList<QueryField> getValue() { return ImmutableList.copyOf(valueCriteria); }

    @Override
    public String toString() {
        return "QuerySpecification{" +
                "fromCriteria=" + fromCriteria +
                ", toCriteria=" + toCriteria +
                ", valueCriteria=" + valueCriteria+
                '}';
    }

    /**
     * A null parentField is accepted and stored as is.
     */
    public void addValue(VersionedEntity entity, @Nullable String parentField) {
        valueCriteria.add(new QueryField(entity, parentField));
    }

    public void addFrom(VersionedEntity entity, @Nullable String parentField) {
        fromCriteria.add(new QueryField(entity, parentField));
    }

    public void addTo(VersionedEntity entity, @Nullable String parentField) {
        toCriteria.add(new QueryField(entity, parentField));
    }

}
