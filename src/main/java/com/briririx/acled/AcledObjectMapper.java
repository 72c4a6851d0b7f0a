package com.briririx.acled;

import com.briririx.acled.queryspecification.QuerySpecification;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * The JSON settings shared by REST, the DAOs and Spin: java.time values as ISO strings and query
 * specifications read by QuerySpecificationDeserializer. Entities, links and specifications carry
 * their own JSON form.
 */
public class AcledObjectMapper {

    private static final ObjectMapper MAPPER = configure(new ObjectMapper());

    public static ObjectMapper get() {
        return MAPPER;
    }

    public static ObjectMapper configure(ObjectMapper mapper) {
        SimpleModule module = new SimpleModule("acled");
        module.addDeserializer(QuerySpecification.class, new QuerySpecificationDeserializer());
        return mapper.registerModule(new JavaTimeModule())
                .registerModule(module)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    }
}
