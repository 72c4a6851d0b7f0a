package com.briririx.acled;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AcledCamundaConfiguration
{
    /**
     * Groups are created first so that the memberships made by initUsers can refer to them.
     */
    public AcledCamundaConfiguration(AcledConfigService configService)
    {
        configService.initGroups();
        configService.initAuth();
        configService.initFilters();
        configService.initUsers();
    }
}
