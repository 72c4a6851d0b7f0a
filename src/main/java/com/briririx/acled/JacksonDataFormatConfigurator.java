/*
 * Hands Spin's Jackson JSON format the application's own ObjectMapper setup, applied to the mapper
 * that the format already holds.
 */
package com.briririx.acled;

import org.camunda.spin.impl.json.jackson.format.JacksonJsonDataFormat;
import org.camunda.spin.spi.DataFormatConfigurator;

public class JacksonDataFormatConfigurator implements DataFormatConfigurator<JacksonJsonDataFormat> {

    @Override
    public Class<JacksonJsonDataFormat> getDataFormatClass() {
        return JacksonJsonDataFormat.class;
    }

    @Override
    public void configure(JacksonJsonDataFormat dataFormat) {
        dataFormat.setObjectMapper(AcledObjectMapper.configure(dataFormat.getObjectMapper()));
    }
}
