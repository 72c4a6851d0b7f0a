/*
 * Changes the engine settings before the process engine is built, so the engine accepts only user
 * and group ids made of ASCII letters, digits and hyphens.
 */
package com.briririx.acled;

import org.camunda.bpm.engine.spring.SpringProcessEngineConfiguration;
import org.camunda.bpm.spring.boot.starter.configuration.CamundaProcessEngineConfiguration;
import org.camunda.bpm.spring.boot.starter.configuration.impl.AbstractCamundaConfiguration;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AcledProcessEngineConfiguration extends AbstractCamundaConfiguration implements CamundaProcessEngineConfiguration
{
    @Override
    public void preInit(SpringProcessEngineConfiguration configuration) {
        // preInit runs before the engine starts, so these patterns are in force for every id saved
        // afterwards. Ids such as "general-manager" or "North-India" match; a name with a space or
        // an underscore does not.
        setGroupResourceWhitelistPattern(configuration);
        setUserResourceWhitelistPattern(configuration);
    }

    private void setGroupResourceWhitelistPattern(SpringProcessEngineConfiguration configuration) {
        configuration.setGroupResourceWhitelistPattern("[a-zA-Z0-9-]+");
    }

    private void setUserResourceWhitelistPattern(SpringProcessEngineConfiguration configuration) {
        configuration.setUserResourceWhitelistPattern("[a-zA-Z0-9-]+");
    }
}
