/*
 * Holds one query criterion, a versioned entity paired with an optional parent field name, both
 * fixed at construction because the class has no setters.
 */
package com.briririx.acled.queryspecification;

import com.briririx.acled.entities.VersionedEntity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class QueryField {
    @Nonnull private VersionedEntity entity;
    @Nullable
    private String parentField; //nullable

    public QueryField(VersionedEntity entity, @Nullable String parentField){
        this.entity = entity;
        this.parentField = parentField;
    }

    public VersionedEntity getEntity() {
        return entity;
    }

    public String getParentField() {
        return parentField;
    }

    @Override
    public String toString() {
        // A null parentField is printed inside the quotes as parentField='null'.
        return "QueryField{" +
                "entity=" + entity +
                ", parentField='" + parentField + '\'' +
                '}';
    }
}
