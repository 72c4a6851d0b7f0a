/*
 * Builds SQL conditions over a JSON "data" column into one shared SqlBinder and keeps the bound
 * arguments in the same order as the "?" placeholders. Each field that the criterion entity has a
 * value for becomes one condition. The value filter uses equality, or a contains match for text.
 * The from and to filters use >= and <=. Conditions from all calls on one instance are joined with
 * AND.
 */
package com.briririx.acled;

import com.briririx.acled.dao.util.SqlBinder;
import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.VersionedEntity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to assist in generating SQL where clauses
 * from entity criteria.
 */
public class WhereClauseGenerator {

    /**
     * Shared by all three add methods, so the first condition of the instance gets no leading AND
     * and every later one does, even across calls.
     */
    private boolean hasCriteria = false;

    /**
     * The n-th entry binds the n-th "?" appended. getArguments hands out this same list, not a
     * copy.
     */
    private List<Object> accumulatedArguments = new ArrayList<>();

    private final SqlBinder sql;

    public WhereClauseGenerator(SqlBinder sql)
    {
        this.sql = sql;
    }

    /**
     * Walks the entity spec's fields and skips those the criterion entity has no value for.
     */
    public void addValueFilter(VersionedEntity entity, String tableAlias)
    {
        for (EntityField field: entity.spec().fields())
        {
            String fieldName = field.getName();

            if (entity.hasValue(fieldName))
            {
                // join to any previous criterion with 'AND'
                if (hasCriteria)
                {
                    sql.append("AND");
                }

                Object arg = entity.get(fieldName);

                String op = "=";

                if (field.getKlass().equals(String.class))
                {
                    op = "ILIKE";

                    // A text value such as "abc" becomes "%abc%" with ILIKE, so the match is
                    // case-insensitive and finds the text anywhere. An empty string stays "",
                    // which matches only empty text.
                    arg = arg.toString().isEmpty() ? "" : "%" + arg + "%";
                }

                // For alias "e" and a text field "name", this appends: e.data->>'name' ILIKE ?
                sql.append(propertyReference(field, tableAlias), op, "?");

                // accumulate the argument appropriately
                accumulatedArguments.add(arg);

                hasCriteria = true; // we added one more criteria
            }
        }
    }

    /**
     * Inclusive lower bounds, one for each field set on the entity. Dates and doubles compare as
     * values through the casts in propertyReference.
     */
    public void addFromFilter(VersionedEntity entity, String tableAlias) {
        for (EntityField field: entity.spec().fields())
        {
            String fieldName = field.getName();

            if (entity.hasValue(fieldName))
            {
                // join to any previous criterion with 'AND'
                if (hasCriteria)
                {
                    sql.append("AND");
                }

                Object arg = entity.get(fieldName);

                String op = ">=";

                sql.append(propertyReference(field, tableAlias), op,"?");

                // accumulate the argument appropriately
                accumulatedArguments.add(arg);

                hasCriteria = true; // we added one more criteria
            }
        }
    }

    /**
     * Inclusive upper bounds; same shape as addFromFilter with <=.
     */
    public void addToFilter(VersionedEntity entity, String tableAlias) {
        for (EntityField field: entity.spec().fields())
        {
            String fieldName = field.getName();

            if (entity.hasValue(fieldName))
            {
                // join to any previous criterion with 'AND'
                if (hasCriteria)
                {
                    sql.append("AND");
                }

                Object arg = entity.get(fieldName);

                String op = "<=";

                sql.append(propertyReference(field, tableAlias), op,"?");

                // accumulate the argument appropriately
                accumulatedArguments.add(arg);

                hasCriteria = true; // we added one more criteria
            }
        }
    }

    private String cast(String property, String type) {
        return String.format("(%s)::%s", property, type);
    }

    private String propertyReference(EntityField<?> field, String tableAlias)
    {
        // The ->> operator returns the JSON property as text. For alias "e" and field "date" this
        // gives: e.data->>'date'
        String propertyRef = String.format("%s.%s->>'%s'", tableAlias, "data", field.getName());

        // Check each class type one by one
        if (field.getKlass().equals(LocalDate.class))
        {
            return cast(propertyRef, "date");
        }
        else if (field.getKlass().equals(Double.class))
        {
            return cast(propertyRef, "numeric");
        }
        else {
            return propertyRef;
        }
    }

    public List<Object> getArguments()
    {
        return accumulatedArguments;
    }

    /**
     * Tells the caller whether any condition was appended. The generator itself never writes
     * WHERE.
     */
    public boolean hadCriteria()
    {
        return hasCriteria;
    }
}
