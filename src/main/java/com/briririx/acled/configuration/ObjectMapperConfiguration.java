package com.briririx.acled.configuration;

import com.briririx.acled.AcledObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The ObjectMapper of the command-line starts; primary where the server also has JacksonConfig's.
 */
@Configuration
public class ObjectMapperConfiguration {

    @Bean
    @Primary
    public ObjectMapper objectMapper() {
        return AcledObjectMapper.get();
    }
}
