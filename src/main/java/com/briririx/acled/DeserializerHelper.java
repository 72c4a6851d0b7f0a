/*
 * Turns a JSON query tree into a QuerySpecification. The criterion under "self" is added with no
 * parent field. Each field of the "embedded" object is added under its own key. Each criterion
 * node names an entity "type". Its optional "value", "from" and "to" nodes are each converted into
 * that type's base entity class and recorded in the same specification.
 */
package com.briririx.acled;

import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.queryspecification.QuerySpecification;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

public class DeserializerHelper {

    private ObjectCodec codec;

    /**
     * One specification per helper. Every fillQuery call adds to it, and none ever clears it.
     */
    private QuerySpecification specification;

    public DeserializerHelper(ObjectCodec codec) {
        this.codec = codec;
        specification = new QuerySpecification();
    }

    public void fillQuery(JsonNode node) {
        JsonNode selfNode = node.get("self");

        if (selfNode != null) {
            addCriteriaForObject(selfNode, null);
        }

        JsonNode embeddedNode = node.get("embedded");

        // For "embedded": {"k": {"type": ..., "value": {...}}}, the value criterion is recorded
        // with parentField "k".
        if (embeddedNode != null)
        {
            Iterator<Map.Entry<String, JsonNode>> fields = embeddedNode.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> next = fields.next();

                addCriteriaForObject(next.getValue(), next.getKey());
            }
        }
    }

    public QuerySpecification getQuery() {
        return specification;
    }

    private void addCriteriaForObject(JsonNode node, @Nullable String parentField)
    {
        JsonNode value = node.get("value");

        JsonNode from = node.get("from");

        JsonNode to = node.get("to");

        JsonNode typeNode = node.get("type");

        // The type is required even when the node has no value, from or to, so a node with only
        // bounds and no type still fails.
        if (typeNode == null)
        {
            throw new RuntimeException("The type was not specified on a query criterion");
        }

        String type = typeNode.asText();

        if (value != null)
        {
            // Each present part looks up the type again and converts its own subtree. With both
            // "from" and "to" present, two entities of the same class are added: one as the lower
            // bound and one as the upper.
            specification.addValue(convert(value, EntityVersions.get(type).getBaseClass()), parentField);
        }

        if (from != null) {
            specification.addFrom(convert(from, EntityVersions.get(type).getBaseClass()), parentField);
        }

        if (to != null) {
            specification.addTo(convert(to, EntityVersions.get(type).getBaseClass()), parentField);
        }
    }

    private <V extends VersionedEntity> V convert(JsonNode value, Class<V> baseClass) {
        try {
            return codec.treeToValue(value, baseClass);
        } catch (JsonProcessingException e) {
            // Wraps the checked JSON error so the private methods can throw it without declaring
            // it.
            throw new RuntimeException(e);
        }
    }
}
