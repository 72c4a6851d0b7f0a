package com.briririx.acled.entities.validation;

import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.VersionedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

/**
 * Checks entities against the spec of a reference entity.
 */
public class Validation {

    /**
     * 200 with an empty list when every field of every entity is in the reference spec and holds
     * null or a value of the field's class; otherwise 400 with one message per fault, naming the
     * entity's index and the field.
     */
    public static <V extends VersionedEntity<V>> Response validate(List<V> entities, V reference) {
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            for (Map.Entry<String, Object> entry : entities.get(i).data().entrySet()) {
                EntityField<?> field = reference.spec().get(entry.getKey());
                Object value = entry.getValue();
                if (field == null) {
                    errors.add(String.format("Entity %d: unknown field %s", i, entry.getKey()));
                } else if (value != null && !field.getKlass().isInstance(value)) {
                    errors.add(String.format("Entity %d: field %s must be a %s, not %s", i, entry.getKey(),
                            field.getKlass().getSimpleName(), value));
                }
            }
        }
        Response.Status status = errors.isEmpty() ? Response.Status.OK : Response.Status.BAD_REQUEST;
        return Response.status(status).entity(errors).build();
    }
}
