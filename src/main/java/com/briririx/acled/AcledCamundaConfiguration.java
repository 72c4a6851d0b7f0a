/*
 * Seeds the process engine's groups, authorizations, task filters and users when Spring builds
 * this configuration, and protects the admin paths with HTTP Basic login. The constructor runs
 * these four steps in a fixed order. The bean registers the engine's authentication filter for the
 * admin URL space.
 */
package com.briririx.acled;

import org.camunda.bpm.engine.rest.security.auth.ProcessEngineAuthenticationFilter;
import org.camunda.bpm.engine.rest.security.auth.impl.HttpBasicAuthenticationProvider;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AcledCamundaConfiguration
{
    public AcledCamundaConfiguration(AcledConfigService configService)
    {
        // Runs before initUsers, so the groups that users join already exist. createUser ignores a
        // failed membership, so a missing group would leave the user without it.
        configService.initGroups();
        configService.initAuth();
        configService.initFilters();
        configService.initUsers();
    }

    /**
     * Requests under /acled/admin run as the user of their HTTP Basic credentials, so the engine
     * checks that user's rights.
     */
    @Bean
    public FilterRegistrationBean<ProcessEngineAuthenticationFilter> adminAuthenticationFilter()
    {
        FilterRegistrationBean<ProcessEngineAuthenticationFilter> registration =
                new FilterRegistrationBean<>(new ProcessEngineAuthenticationFilter());
        // The filter reads this init parameter and loads the provider from the class name given.
        registration.addInitParameter("authentication-provider", HttpBasicAuthenticationProvider.class.getName());
        registration.addUrlPatterns("/acled/admin/*");
        return registration;
    }
}
