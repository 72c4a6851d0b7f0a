/*
 * Publishes the mapper returned by AcledObjectMapper.get() as the Spring ObjectMapper bean, so
 * injected mappers match the one the resources obtain directly.
 */
package com.briririx.acled.rest;

import com.briririx.acled.AcledObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JacksonConfig {

    @Bean
    public ObjectMapper jsonObjectMapper() {
        return AcledObjectMapper.get();
    }
}
