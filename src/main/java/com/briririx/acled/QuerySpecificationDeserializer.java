/*
 * Jackson deserializer that reads the whole JSON value for a QuerySpecification as a tree. It
 * passes the tree to a new DeserializerHelper and returns the specification that the helper built.
 * A fresh helper for each call keeps criteria from one document out of the next.
 */
package com.briririx.acled;

import com.briririx.acled.queryspecification.QuerySpecification;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class QuerySpecificationDeserializer extends StdDeserializer<QuerySpecification> {

    private static final Logger LOG = LoggerFactory.getLogger(QuerySpecificationDeserializer.class);

    @SuppressWarnings("unused")
    public QuerySpecificationDeserializer() {
        // Passes null as the handled type; Jackson needs a no-argument constructor to create the
        // deserializer itself.
        this(null);
    }

    public QuerySpecificationDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public QuerySpecification deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException
    {
        ObjectCodec codec = jsonParser.getCodec();

        DeserializerHelper helper = new DeserializerHelper(codec);

        // Reads the whole value at once, so the helper can look up "self" and "embedded" by name
        // in any order.
        JsonNode queryRoot = codec.readTree(jsonParser);


        helper.fillQuery(queryRoot);

        return helper.getQuery();
    }
}
