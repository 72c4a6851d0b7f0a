/*
 * Jackson serializer and deserializer for VersionedEntity, attached by annotations on that class,
 * so every ObjectMapper uses the same flat form. Writing puts out _id when set, then _version,
 * then the data map in its own order. Reading is contextual: Jackson first calls createContextual
 * with the target type, which picks the supplier. The supplier gives an entity of the named
 * version, and the remaining keys are applied one by one through id and put, each producing a new
 * copy.
 */
package com.briririx.acled.entities;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.Temporal;
import java.util.Iterator;
import java.util.Map;

/**
 * The JSON form of every entity, whatever mapper writes it: {"_id": 5, "_version": "v1", "FIELD":
 * value, ...}, dates as ISO strings.
 */
public class VersionedEntityJson {

    /**
     * Reserved key for the database id; every other key except _version is treated as a data
     * field.
     */
    private static final String ID = "_id";

    /**
     * Reserved key naming the entity version; it selects the specification used to convert the
     * other fields.
     */
    private static final String VERSION = "_version";

    /**
     * Writes the id when there is one, the version, then the data.
     */
    public static class Serializer extends StdSerializer<VersionedEntity> {

        public Serializer() {
            super(VersionedEntity.class);
        }

        @Override
        public void serialize(VersionedEntity entity, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            // An entity without an id writes no _id key, and reading such JSON leaves the id
            // unset.
            if (entity.hasId()) {
                gen.writeNumberField(ID, entity.id());
            }
            gen.writeStringField(VERSION, entity.version());
            // The cast is needed because the serializer handles the raw VersionedEntity type.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) entity.data()).entrySet()) {
                Object value = entry.getValue();
                gen.writeFieldName(entry.getKey());
                // Dates and times are written as their toString text, which is ISO form,
                // regardless of how the mapper formats dates. The Deserializer reads that same
                // text back with parse.
                if (value instanceof Temporal) {
                    gen.writeString(value.toString());
                } else {
                    // Any other value goes through the provider, so strings, numbers, lists and
                    // maps use the mapper's normal serializers.
                    provider.defaultSerializeValue(value, gen);
                }
            }
            gen.writeEndObject();
        }
    }

    /**
     * Reads the version named by _version (the current one when absent) of the requested entity
     * type, converting each value to its field's class. A value that does not convert, or a key
     * not in the spec, is kept as read so that Validation can report it.
     */
    public static class Deserializer extends JsonDeserializer<VersionedEntity> implements ContextualDeserializer {

        private final Class<?> type;

        public Deserializer() {
            // Jackson creates the deserializer named in the annotation through this no-arg
            // constructor; type stays null until createContextual supplies the target class.
            this(null);
        }

        private Deserializer(Class<?> type) {
            this.type = type;
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
            // When reading a List of an entity's base class, as Import does, the contextual type
            // is that base class.
            return new Deserializer(ctxt.getContextualType().getRawClass());
        }

        @Override
        public VersionedEntity deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
            ObjectCodec codec = parser.getCodec();
            ObjectNode node = codec.readTree(parser);
            // Throws IllegalArgumentException if the target class belongs to no registered
            // supplier.
            VersionedEntitySupplier<?> supplier = EntityVersions.get((Class) type);
            // _version is read from the tree before the field loop, so it takes effect wherever it
            // appears in the object.
            JsonNode version = node.get(VERSION);
            VersionedEntity entity = version == null || version.isNull()
                    ? supplier.current() : supplier.get(version.asText());

            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                String name = field.getKey();
                if (name.equals(ID)) {
                    // JSON null for _id keeps the id unset; any other value is read with asInt.
                    entity = field.getValue().isNull() ? entity : entity.id(field.getValue().asInt());
                } else if (!name.equals(VERSION)) {
                    EntityField<?> spec = entity.spec().get(name);
                    // A key unknown to the specification, or a value convert rejects, falls back
                    // to Jackson's generic reading. For example, "abc" for an Integer field is
                    // kept as the String "abc", and 3.5 stays a Double.
                    Object value = spec == null ? null : convert(field.getValue(), spec.getKlass());
                    entity = entity.put(name, value != null ? value : codec.treeToValue(field.getValue(), Object.class));
                }
            }
            return entity;
        }

        /**
         * Null when the value is not of the field's class.
         */
        private static Object convert(JsonNode node, Class<?> klass) {
            if (klass == String.class && node.isTextual()) {
                return node.textValue();
            } else if (klass == Integer.class && node.isIntegralNumber() && node.canConvertToInt()) {
                return node.intValue();
            } else if (klass == Double.class && node.isNumber()) {
                return node.doubleValue();
            } else if (klass == Boolean.class && node.isBoolean()) {
                return node.booleanValue();
            }
            try {
                // Temporal fields are parsed from ISO text, the form the Serializer writes.
                if (klass == LocalDate.class && node.isTextual()) {
                    return LocalDate.parse(node.textValue());
                } else if (klass == LocalDateTime.class && node.isTextual()) {
                    return LocalDateTime.parse(node.textValue());
                }
            } catch (DateTimeParseException e) {
                // kept as read
            }
            // A JSON null, a mismatched node or a field class not listed above all return null.
            // The caller then stores the generic value, which for JSON null is null itself.
            return null;
        }
    }
}
